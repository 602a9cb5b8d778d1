/*
 * Describes an offered coupon with ids, image, type, value and shop name as strings, two counts as
 * ints, and status strings for the coupon and for the user.
 */
package com.lantebex.app.entity;

import java.io.Serializable;

/**
 * Coupon on offer with its stock and the user's take status.
 */
public class CouponListResp implements Serializable {
	private String optid;
	private String imageurl;
	private String type;
	private String money;
	private String biz_name;
	/**
	 * The counts are primitive ints, so an unset count reads 0 and cannot be told apart from a
	 * real zero.
	 */
	private int cur_num;
	private int remain_num;
	private String status;
	/**
	 * user_status and user_status_str are separate fields. Nothing here keeps the text in step
	 * with the code, so setting one does not change the other.
	 */
	private String user_status;
	private String user_status_str;

	public String getOptid() {
		return optid;
	}

	public void setOptid(String optid) {
		this.optid = optid;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getBiz_name() {
		return biz_name;
	}

	public void setBiz_name(String biz_name) {
		this.biz_name = biz_name;
	}

	public int getCur_num() {
		return cur_num;
	}

	public void setCur_num(int cur_num) {
		this.cur_num = cur_num;
	}

	public int getRemain_num() {
		return remain_num;
	}

	public void setRemain_num(int remain_num) {
		this.remain_num = remain_num;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUser_status() {
		return user_status;
	}

	public void setUser_status(String user_status) {
		this.user_status = user_status;
	}

	public String getUser_status_str() {
		return user_status_str;
	}

	public void setUser_status_str(String user_status_str) {
		this.user_status_str = user_status_str;
	}
}
