/*
 * Pairs an industry id with its name as strings through plain getters and setters.
 */
package com.lantebex.app.entity;

import java.io.Serializable;

/**
 * Shop industry used as a filter.
 */
public class IndurstyResp implements Serializable {
	private String industryid;
	private String name;

	public String getIndustryid() {
		return industryid;
	}

	public void setIndustryid(String industryid) {
		this.industryid = industryid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
