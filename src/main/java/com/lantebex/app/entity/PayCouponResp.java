/*
 * Serializable coupon bean for checkout. Strings for ids, names and codes, a double money, a list
 * pid_arr and a boolean selected are each stored and returned exactly as set.
 */
package com.lantebex.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Coupon usable at checkout; selected is the local choice.
 */
public class PayCouponResp implements Serializable {
	private String id;
	private String name;
	private String imageurl;
	private String source;
	private double money;
	private String sncode;
	private String use_type;
	/**
	 * The setter keeps the caller's list reference and the getter hands back that same reference,
	 * so a change made through either one shows in the other. The field is null until it is set.
	 */
	private List<String> pid_arr;
	/**
	 * Starts false, so a newly built or deserialized coupon counts as unselected until
	 * setSelected(true) is called.
	 */
	private boolean selected;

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

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public String getSncode() {
		return sncode;
	}

	public void setSncode(String sncode) {
		this.sncode = sncode;
	}

	public String getUse_type() {
		return use_type;
	}

	public void setUse_type(String use_type) {
		this.use_type = use_type;
	}

	public List<String> getPid_arr() {
		return pid_arr;
	}

	public void setPid_arr(List<String> pid_arr) {
		this.pid_arr = pid_arr;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
