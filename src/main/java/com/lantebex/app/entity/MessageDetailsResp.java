/*
 * Holds a message's title, content and creation time as strings with plain getters and setters;
 * the time is left unparsed.
 */
package com.lantebex.app.entity;

import java.io.Serializable;

/**
 * Message detail.
 */
public class MessageDetailsResp implements Serializable {
	private String title;
	private String content;
	private String creationtime;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreationtime() {
		return creationtime;
	}

	public void setCreationtime(String creationtime) {
		this.creationtime = creationtime;
	}
}
