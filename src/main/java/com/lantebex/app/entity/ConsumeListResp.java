/*
 * Holds one order's number, service type, amount and creation time as strings with plain
 * accessors.
 */
package com.lantebex.app.entity;

import java.io.Serializable;

/**
 * One paid order of the order list.
 */
public class ConsumeListResp implements Serializable {
	private String orderno;
	private String servicetype;
	/**
	 * The amount is text, so totals across orders need parsing and a rule for null.
	 */
	private String money;
	private String creationtime;

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getServicetype() {
		return servicetype;
	}

	public void setServicetype(String servicetype) {
		this.servicetype = servicetype;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getCreationtime() {
		return creationtime;
	}

	public void setCreationtime(String creationtime) {
		this.creationtime = creationtime;
	}
}
