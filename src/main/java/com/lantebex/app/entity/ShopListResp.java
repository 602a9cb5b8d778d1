/*
 * Serializable shop entry. bid, name, logourl, industry_name and address are strings; distance is
 * a double.
 */
package com.lantebex.app.entity;

import java.io.Serializable;

/**
 * Shop of the shop list.
 */
public class ShopListResp implements Serializable {
	private String bid;
	private String name;
	private String logourl;
	/**
	 * Defaults to 0.0 when unset, so an entry without a distance compares as nearest if a list is
	 * sorted on this value.
	 */
	private double distance;
	private String industry_name;
	private String address;

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogourl() {
		return logourl;
	}

	public void setLogourl(String logourl) {
		this.logourl = logourl;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getIndustry_name() {
		return industry_name;
	}

	public void setIndustry_name(String industry_name) {
		this.industry_name = industry_name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
