/*
 * Holds a coupon's code, value, validity window and the list of shops it applies to. The times and
 * the value are unparsed strings.
 */
package com.lantebex.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Coupon owned by the user, with its code, value, validity and shops.
 */
public class CouponDetailResp implements Serializable {
	private String sncode;
	private String money;
	private String use_start_time;
	private String use_end_time;
	/**
	 * setBiz keeps the caller's list, not a copy, and getBiz returns that same list, or null when
	 * it was never set, so callers should check before iterating.
	 */
	private List<CouponDetailBizResp> biz;

	public String getSncode() {
		return sncode;
	}

	public void setSncode(String sncode) {
		this.sncode = sncode;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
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

	public List<CouponDetailBizResp> getBiz() {
		return biz;
	}

	public void setBiz(List<CouponDetailBizResp> biz) {
		this.biz = biz;
	}
}
