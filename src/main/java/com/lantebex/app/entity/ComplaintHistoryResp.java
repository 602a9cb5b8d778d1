/*
 * Carries one complaint record as ten strings: ids and codes, the text, time, community, contact
 * details, address and an image field. Each has a plain getter and setter.
 */
package com.lantebex.app.entity;

import java.io.Serializable;

/**
 * One complaint with its status, reporter and photo.
 */
public class ComplaintHistoryResp implements Serializable {
	private String id;
	/**
	 * Type and status are kept as raw strings. Nothing here maps them to labels, so callers must
	 * compare the exact text.
	 */
	private String type;
	private String status;
	private String content;
	private String creationtime;
	private String communityname;
	private String username;
	private String mobile;
	private String address;
	/**
	 * Holds whatever text was set for the photo; it is neither loaded nor checked here.
	 */
	private String image;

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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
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

	public String getCommunityname() {
		return communityname;
	}

	public void setCommunityname(String communityname) {
		this.communityname = communityname;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
