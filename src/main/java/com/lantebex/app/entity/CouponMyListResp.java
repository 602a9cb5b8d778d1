/*
 * Holds one owned coupon as eight strings with plain accessors: id, image, type text, value,
 * status text, shop name, and the validity start and end.
 */
package com.lantebex.app.entity;

import java.io.Serializable;

/**
 * Coupon owned by the user as listed.
 */
public class CouponMyListResp implements Serializable {
	private String id;
	private String imageurl;
	/**
	 * type_str and status_str hold text only; no separate code values sit beside them in this
	 * type.
	 */
	private String type_str;
	private String money;
	private String status_str;
	private String biz_name;
	/**
	 * Validity times are unparsed strings. Checking whether a coupon is still usable means parsing
	 * them, and their format is whatever was set.
	 */
	private String use_start_time;
	private String use_end_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getType_str() {
		return type_str;
	}

	public void setType_str(String type_str) {
		this.type_str = type_str;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getStatus_str() {
		return status_str;
	}

	public void setStatus_str(String status_str) {
		this.status_str = status_str;
	}

	public String getBiz_name() {
		return biz_name;
	}

	public void setBiz_name(String biz_name) {
		this.biz_name = biz_name;
	}

	public String getUse_start_time() {
		return use_start_time;
	}

	public void setUse_start_time(String use_start_time) {
		this.use_start_time = use_start_time;
	}

	public String getUse_end_time() {
		return use_end_time;
	}

	public void setUse_end_time(String use_end_time) {
		this.use_end_time = use_end_time;
	}
}
