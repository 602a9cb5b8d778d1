/*
 * Serializable holder for one order product line, with plain getters and setters that check
 * nothing. pid, title, picurl and amount are strings and price is a double, so amount must be
 * parsed before it can be used in arithmetic with price.
 */
package com.lantebex.app.entity;

import java.io.Serializable;

/**
 * Product line of an order.
 */
public class OrderProductResp implements Serializable {
	private String pid;
	private String title;
	private String picurl;
	private double price;
	private String amount;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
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

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
