/*
 * Holds a shop's bid, name, logo link and address as strings. Instances are the element type of
 * CouponDetailResp's biz list.
 */
package com.lantebex.app.entity;

import java.io.Serializable;

/**
 * Shop where a coupon can be used.
 */
public class CouponDetailBizResp implements Serializable {
	private String bid;
	private String name;
	private String logourl;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
