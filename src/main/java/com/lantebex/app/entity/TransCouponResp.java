/*
 * Plain holder of five coupon strings, t_coupon_id, biz_coupon_sn_id, sn, biz_coupon_id and title,
 * each reached only through its getter and setter and null until set.
 */
package com.lantebex.app.entity;

public class TransCouponResp {
	private static final long serialVersionUID = 5864759431796476877L;
	private String t_coupon_id;

	public String getT_coupon_id() {
		return t_coupon_id;
	}

	public void setT_coupon_id(String t_coupon_id) {
		this.t_coupon_id = t_coupon_id;
	}

	/**
	 * These four fields follow the t_coupon_id accessors but work the same way, each through the
	 * matching pair further down.
	 */
	private String biz_coupon_sn_id;
	private String sn;
	private String biz_coupon_id;
	private String title;

	public String getBiz_coupon_sn_id() {
		return biz_coupon_sn_id;
	}

	public void setBiz_coupon_sn_id(String biz_coupon_sn_id) {
		this.biz_coupon_sn_id = biz_coupon_sn_id;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getBiz_coupon_id() {
		return biz_coupon_id;
	}

	public void setBiz_coupon_id(String biz_coupon_id) {
		this.biz_coupon_id = biz_coupon_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
