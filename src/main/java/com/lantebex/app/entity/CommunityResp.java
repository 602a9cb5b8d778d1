/*
 * Pairs a community id with its name as strings through plain getters and setters;
 * CommunityAllResp has the same fields.
 */
package com.lantebex.app.entity;

import java.io.Serializable;

/**
 * One community of an area.
 */
public class CommunityResp implements Serializable {
	private String communityid;
	private String name;

	public String getCommunityid() {
		return communityid;
	}

	public void setCommunityid(String communityid) {
		this.communityid = communityid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
