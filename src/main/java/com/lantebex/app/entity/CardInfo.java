/*
 * Holds four card values as strings with plain accessors. Amounts and counts are not numbers here,
 * so any sum or comparison must parse them first and cope with null.
 */
package com.lantebex.app.entity;

import java.io.Serializable;

/**
 * One-card account: card number, card count, balance and points.
 */
public class CardInfo implements Serializable {
	private String ano;
	private String hardcount;
	private String money;
	private String points;

	public String getAno() {
		return ano;
	}

	public void setAno(String ano) {
		this.ano = ano;
	}

	public String getHardcount() {
		return hardcount;
	}

	public void setHardcount(String hardcount) {
		this.hardcount = hardcount;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}
}
