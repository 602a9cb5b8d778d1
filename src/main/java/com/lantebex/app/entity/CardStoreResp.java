/*
 * Carries a product entry's ids, title, image link, price, unit and sales count as strings, each
 * set and read through plain accessors.
 */
package com.lantebex.app.entity;

import java.io.Serializable;

/**
 * Recommended product shown on the home card list.
 */
public class CardStoreResp implements Serializable {
	private String pid;
	private String bid;
	private String title;
	private String picurl;
	/**
	 * Price and sale count stay strings, so formatting or arithmetic must parse them and handle
	 * null or non-numeric text.
	 */
	private String price;
	private String unit;
	private String salecount;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getSalecount() {
		return salecount;
	}

	public void setSalecount(String salecount) {
		this.salecount = salecount;
	}
}
