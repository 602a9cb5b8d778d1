/*
 * Holds a notice's title, time, content, thumbnail link, publisher, contact, phone and read count,
 * all as strings with plain accessors.
 */
package com.lantebex.app.entity;

import java.io.Serializable;

/**
 * Notice detail with its publisher and contact.
 */
public class NoticeDetailResp implements Serializable {
	private String title;
	private String creationtime;
	/**
	 * Content is stored as given; this type neither formats nor strips it.
	 */
	private String content;
	private String thumb;
	private String publisher;
	private String contact;
	private String tel;
	/**
	 * The read count is text, so showing it needs no parsing, but comparing or adding to it does.
	 */
	private String readcount;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getReadcount() {
		return readcount;
	}

	public void setReadcount(String readcount) {
		this.readcount = readcount;
	}
}
