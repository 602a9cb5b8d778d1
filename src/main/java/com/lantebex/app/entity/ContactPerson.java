/*
 * Holds a contact's name, number, pinyin and sort key as strings. Nothing here derives the pinyin
 * or sort key from the name, so whoever builds the entry must set them.
 */
package com.lantebex.app.entity;

import java.io.Serializable;

/**
 * Phone contact with its pinyin and the sort key used for the index.
 */
public class ContactPerson implements Serializable {
	private String name;
	private String phoneNumber;
	private String sort_key;
	private String pinyin;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getSort_key() {
		return sort_key;
	}

	public void setSort_key(String sort_key) {
		this.sort_key = sort_key;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
}
