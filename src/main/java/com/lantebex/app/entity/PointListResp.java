/*
 * Serializable record of one points entry. It holds createtime as text, prefix, a double points
 * and content.
 */
package com.lantebex.app.entity;

import java.io.Serializable;

/**
 * One point change.
 */
public class PointListResp implements Serializable {
	private String createtime;
	/**
	 * Kept apart from points and never joined to it here, so a display of the two must combine
	 * them itself.
	 */
	private String prefix;
	private double points;
	private String content;

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public double getPoints() {
		return points;
	}

	public void setPoints(double points) {
		this.points = points;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
