/*
 * Holds one entry's title, action type, image and link fields, an extra string and a tempTitle,
 * all as strings with plain accessors.
 */
package com.lantebex.app.entity;

import java.io.Serializable;

/**
 * Ad or bulletin entry: image, title and the action it opens.
 */
public class HomeADResp implements Serializable {
	private String title;
	/**
	 * Nothing in this type ties actiontype to outerurl, android or extra, so callers must pick the
	 * field that matches it.
	 */
	private String actiontype;
	private String imageurl;
	private String outerurl;
	private String android;
	private String extra;
	/**
	 * tempTitle is a separate field with its own setter; setting it leaves title unchanged.
	 */
	private String tempTitle;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getActiontype() {
		return actiontype;
	}

	public void setActiontype(String actiontype) {
		this.actiontype = actiontype;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getOuterurl() {
		return outerurl;
	}

	public void setOuterurl(String outerurl) {
		this.outerurl = outerurl;
	}

	public String getAndroid() {
		return android;
	}

	public void setAndroid(String android) {
		this.android = android;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getTempTitle() {
		return tempTitle;
	}

	public void setTempTitle(String tempTitle) {
		this.tempTitle = tempTitle;
	}
}
