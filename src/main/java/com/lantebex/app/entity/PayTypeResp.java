/*
 * Serializable checkout pay option with two id strings, name, icon, a double money and two account
 * strings. Every field is a plain value with unchecked accessors, and nothing here links the
 * accounts to money.
 */
package com.lantebex.app.entity;

import java.io.Serializable;

/**
 * Pay type offered at checkout with its accounts and available amount.
 */
public class PayTypeResp implements Serializable {
	private String ptid;
	private String atid;
	private String name;
	private String icon;
	/**
	 * A double that defaults to 0.0 when unset, so a missing amount reads as zero rather than
	 * failing.
	 */
	private double money;
	private String orgaccount;
	private String destaccount;

	public String getPtid() {
		return ptid;
	}

	public void setPtid(String ptid) {
		this.ptid = ptid;
	}

	public String getAtid() {
		return atid;
	}

	public void setAtid(String atid) {
		this.atid = atid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public String getOrgaccount() {
		return orgaccount;
	}

	public void setOrgaccount(String orgaccount) {
		this.orgaccount = orgaccount;
	}

	public String getDestaccount() {
		return destaccount;
	}

	public void setDestaccount(String destaccount) {
		this.destaccount = destaccount;
	}
}
