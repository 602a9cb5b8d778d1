/*
 * Serializable holder for two strings, an order info text and a pay type, each read and written
 * only through its getter and setter.
 */
package com.lantebex.app.entity;

import java.io.Serializable;

public class AlipayResp implements Serializable{

	private static final long serialVersionUID = 8105719615227090329L;
	private String orderInfo;

	public String getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}

	public String getPaytype() {
		return paytype;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	private String paytype;

}
