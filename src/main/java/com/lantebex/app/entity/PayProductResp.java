/*
 * Serializable pair of a product pid string and its total_price double. Both are plain fields with
 * unchecked accessors.
 */
package com.lantebex.app.entity;

import java.io.Serializable;

/**
 * Product line of an order to pay.
 */
public class PayProductResp implements Serializable {
	private String pid;
	private double total_price;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public double getTotal_price() {
		return total_price;
	}

	public void setTotal_price(double total_price) {
		this.total_price = total_price;
	}
}
