/*
 * Holds one list entry's id, type, title, content, time, thumbnail and outurl as strings with
 * plain accessors.
 */
package com.lantebex.app.entity;

import java.io.Serializable;

/**
 * Notice of the notice list; type tells a native page from a web link.
 */
public class NoticeListResp implements Serializable {
	private String id;
	/**
	 * type is raw text, and nothing here checks it against outurl, so a caller that follows the
	 * type must handle an unset or empty outurl.
	 */
	private String type;
	private String title;
	private String content;
	private String creationtime;
	private String thumb;
	private String outurl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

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

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getOuturl() {
		return outurl;
	}

	public void setOuturl(String outurl) {
		this.outurl = outurl;
	}
}
