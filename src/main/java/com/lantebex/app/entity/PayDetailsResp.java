/*
 * Serializable record of one payment's details: house address and id, mobile number, a pay
 * category code with its name, a status code with its name, total money, a UUID and the order's
 * creation time. Every field is a String, total money included, so no parsing or arithmetic
 * happens here.
 */
package com.lantebex.app.entity;

import java.io.Serializable;

public class PayDetailsResp implements Serializable{
private String HouseAddress;
private String HouseId;
private String MobileNo;
private String PayCategoryCode;
private String PayCategoryCodeName;
private String StatusCode;
private String StatusCodeName;
private String TotalMoney;
private String UUID;
private String order_creationtime;
public String getHouseAddress() {
	return HouseAddress;
}
/**
 * The parameter name differs from the capitalized field only in case, so plain assignment reaches
 * the field without this.
 */
public void setHouseAddress(String houseAddress) {
	HouseAddress = houseAddress;
}
public String getHouseId() {
	return HouseId;
}
public void setHouseId(String houseId) {
	HouseId = houseId;
}
public String getMobileNo() {
	return MobileNo;
}
public void setMobileNo(String mobileNo) {
	MobileNo = mobileNo;
}
public String getPayCategoryCode() {
	return PayCategoryCode;
}
public void setPayCategoryCode(String payCategoryCode) {
	PayCategoryCode = payCategoryCode;
}
public String getPayCategoryCodeName() {
	return PayCategoryCodeName;
}
public void setPayCategoryCodeName(String payCategoryCodeName) {
	PayCategoryCodeName = payCategoryCodeName;
}
public String getStatusCode() {
	return StatusCode;
}
public void setStatusCode(String statusCode) {
	StatusCode = statusCode;
}
public String getStatusCodeName() {
	return StatusCodeName;
}
public void setStatusCodeName(String statusCodeName) {
	StatusCodeName = statusCodeName;
}
public String getTotalMoney() {
	return TotalMoney;
}
public void setTotalMoney(String totalMoney) {
	TotalMoney = totalMoney;
}
public String getUUID() {
	return UUID;
}
/**
 * The parameter uUID differs from the field UUID only in case, so the field is assigned directly.
 */
public void setUUID(String uUID) {
	UUID = uUID;
}
public String getOrder_creationtime() {
	return order_creationtime;
}
public void setOrder_creationtime(String order_creationtime) {
	this.order_creationtime = order_creationtime;
}

}
