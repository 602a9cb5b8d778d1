/*
 * Pairs a transaction amount with its time. Both are strings left unparsed, so their format is
 * whatever was set.
 */
package com.lantebex.app.entity;

import java.io.Serializable;

/**
 * One transaction of the one-card account.
 */
public class CardTransactionInfo implements Serializable {
	private String money;
	private String creationtime;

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
