/*
 * Holds a signed-in user's fields as plain strings with getters and setters. Nothing is validated
 * or converted, so ids and codes keep whatever text was set, and each field stays null until its
 * setter runs.
 */
package com.lantebex.app.entity;

import java.io.Serializable;

/**
 * Signed-in user as kept by SharePreferenceHelper: ids, contact, profile, area and community.
 */
public class Account implements Serializable {
	/**
	 * AccountInfo inherits every field here. No serialVersionUID is declared, so adding, removing
	 * or retyping a field changes the derived serial version and can make copies serialized with
	 * the older shape unreadable.
	 */
	private String cid;
	private String mobile;
	private String nickname;
	private String gender;
	private String identityid;
	private String iconurl;
	private String areaid;
	private String area;
	private String communityid;
	private String community;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getIdentityid() {
		return identityid;
	}

	public void setIdentityid(String identityid) {
		this.identityid = identityid;
	}

	public String getIconurl() {
		return iconurl;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getCommunityid() {
		return communityid;
	}

	public void setCommunityid(String communityid) {
		this.communityid = communityid;
	}

	public String getCommunity() {
		return community;
	}

	public void setCommunity(String community) {
		this.community = community;
	}
}
