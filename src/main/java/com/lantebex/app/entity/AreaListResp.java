/*
 * Pairs an area id with its display name as strings, through getters and setters only.
 */
package com.lantebex.app.entity;

import java.io.Serializable;

/**
 * One area of the area list.
 */
public class AreaListResp implements Serializable {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
