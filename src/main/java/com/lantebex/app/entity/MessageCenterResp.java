/*
 * Holds one message's id, type, title, time and extra text as strings, plus a checked flag with
 * its own accessors.
 */
package com.lantebex.app.entity;

import java.io.Serializable;

/**
 * Message centre entry; checked is the local selection.
 */
public class MessageCenterResp implements Serializable {
	private String id;
	private String type;
	private String title;
	private String creationtime;
	private String extra;
	/**
	 * A primitive boolean, so every new instance starts unchecked; only setChecked changes it.
	 */
	private boolean checked;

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

	public String getCreationtime() {
		return creationtime;
	}

	public void setCreationtime(String creationtime) {
		this.creationtime = creationtime;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
