package com.lantebex.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Order detail response. Accessor names mirror the field names as written, for example
 * getHas_evaluate, so renaming a field means renaming its getter and setter too.
 */
public class OrderDetailsResp implements Serializable{
	/**
	 * Fixed, so serialized objects stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 8478572616010491330L;
	private String orderno;
	/**
	 * amount is a String and stays null when unset, while money and totalprice are doubles that
	 * default to 0.0.
	 */
	private String amount;
	private String servicetype;
	private String status;
	private String cid;
	private String tcid;
	private String adminid;
	private double money;
	private String memo;
	/**
	 * creationtime, rejecttime and modifiedtime are Strings, not date types, and are null until
	 * set.
	 */
	private String creationtime;
	private String rejecttime;
	private String modifiedtime;
	/**
	 * Kept as a String rather than a boolean; null when unset.
	 */
	private String has_evaluate;
	private double totalprice;
	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getCreationtime() {
		return creationtime;
	}

	public void setCreationtime(String creationtime) {
		this.creationtime = creationtime;
	}

	/**
	 * @return the totalprice
	 */
	public double getTotalprice() {
		return totalprice;
	}

	/**
	 * @param totalprice the totalprice to set
	 */
	public void setTotalprice(double totalprice) {
		this.totalprice = totalprice;
	}

	/**
	 * @return the amount
	 */
	public String getAmount() {
		return amount;
	}

	/**
	 * @param amount the amount to set
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * @return the memo
	 */
	public String getMemo() {
		return memo;
	}

	/**
	 * @param memo the memo to set
	 */
	public void setMemo(String memo) {
		this.memo = memo;
	}

	/**
	 * @return the rejecttime
	 */
	public String getRejecttime() {
		return rejecttime;
	}

	/**
	 * @param rejecttime the rejecttime to set
	 */
	public void setRejecttime(String rejecttime) {
		this.rejecttime = rejecttime;
	}

	/**
	 * @return the atid
	 */
	public String getAtid() {
		return atid;
	}

	/**
	 * @param atid the atid to set
	 */
	public void setAtid(String atid) {
		this.atid = atid;
	}

	/**
	 * Declared after its accessors; declaration order has no effect on behaviour.
	 */
	private String atid;
	/**
	 * Stored and returned by reference, so changes made to the list through either side are seen
	 * by both; null until set.
	 */
	private List<OrderProductResp> orderItems;
	/**
	 * The coupon_ fields describe one attached coupon. Its doubles read 0.0 both when no coupon
	 * was set and when the amount really is zero.
	 */
	private String coupon_couponid;
	private double coupon_couponmoney;
	private double coupon_coupontaxmoney;
	private String coupon_name;
	private String coupon_imageurl;
	private String coupon_intro;
	private String coupon_status;
	/**
	 * points_points and points_money also default to 0.0 when unset.
	 */
	private double points_points;
	private double points_money;
	/**
	 * @return the servicetype
	 */
	public String getServicetype() {
		return servicetype;
	}

	/**
	 * @param servicetype the servicetype to set
	 */
	public void setServicetype(String servicetype) {
		this.servicetype = servicetype;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return the money
	 */
	public double getMoney() {
		return money;
	}

	/**
	 * @param money the money to set
	 */
	public void setMoney(double money) {
		this.money = money;
	}

	/**
	 * @return the has_evaluate
	 */
	public String getHas_evaluate() {
		return has_evaluate;
	}

	/**
	 * @param has_evaluate the has_evaluate to set
	 */
	public void setHas_evaluate(String has_evaluate) {
		this.has_evaluate = has_evaluate;
	}

	/**
	 * @return the modifiedtime
	 */
	public String getModifiedtime() {
		return modifiedtime;
	}
	/**
	 * @param modifiedtime the modifiedtime to set
	 */
	public void setModifiedtime(String modifiedtime) {
		this.modifiedtime = modifiedtime;
	}

	/**
	 * @return the cid
	 */
	public String getCid() {
		return cid;
	}

	/**
	 * @param cid the cid to set
	 */
	public void setCid(String cid) {
		this.cid = cid;
	}

	/**
	 * @return the tcid
	 */
	public String getTcid() {
		return tcid;
	}

	/**
	 * @param tcid the tcid to set
	 */
	public void setTcid(String tcid) {
		this.tcid = tcid;
	}

	/**
	 * @return the adminid
	 */
	public String getAdminid() {
		return adminid;
	}

	/**
	 * @param adminid the adminid to set
	 */
	public void setAdminid(String adminid) {
		this.adminid = adminid;
	}

	/**
	 * @return the orderItems
	 */
	public List<OrderProductResp> getOrderItems() {
		return orderItems;
	}

	/**
	 * @param orderItems the orderItems to set
	 */
	public void setOrderItems(List<OrderProductResp> orderItems) {
		this.orderItems = orderItems;
	}

	/**
	 * @return the coupon_couponid
	 */
	public String getCoupon_couponid() {
		return coupon_couponid;
	}

	/**
	 * @param coupon_couponid the coupon_couponid to set
	 */
	public void setCoupon_couponid(String coupon_couponid) {
		this.coupon_couponid = coupon_couponid;
	}

	/**
	 * @return the coupon_couponmoney
	 */
	public double getCoupon_couponmoney() {
		return coupon_couponmoney;
	}

	/**
	 * @param coupon_couponmoney the coupon_couponmoney to set
	 */
	public void setCoupon_couponmoney(double coupon_couponmoney) {
		this.coupon_couponmoney = coupon_couponmoney;
	}

	/**
	 * @return the coupon_coupontaxmoney
	 */
	public double getCoupon_coupontaxmoney() {
		return coupon_coupontaxmoney;
	}

	/**
	 * @param coupon_coupontaxmoney the coupon_coupontaxmoney to set
	 */
	public void setCoupon_coupontaxmoney(double coupon_coupontaxmoney) {
		this.coupon_coupontaxmoney = coupon_coupontaxmoney;
	}

	/**
	 * @return the coupon_name
	 */
	public String getCoupon_name() {
		return coupon_name;
	}

	/**
	 * @param coupon_name the coupon_name to set
	 */
	public void setCoupon_name(String coupon_name) {
		this.coupon_name = coupon_name;
	}

	/**
	 * @return the coupon_imageurl
	 */
	public String getCoupon_imageurl() {
		return coupon_imageurl;
	}

	/**
	 * @param coupon_imageurl the coupon_imageurl to set
	 */
	public void setCoupon_imageurl(String coupon_imageurl) {
		this.coupon_imageurl = coupon_imageurl;
	}

	/**
	 * @return the coupon_intro
	 */
	public String getCoupon_intro() {
		return coupon_intro;
	}

	/**
	 * @param coupon_intro the coupon_intro to set
	 */
	public void setCoupon_intro(String coupon_intro) {
		this.coupon_intro = coupon_intro;
	}

	/**
	 * @return the coupon_status
	 */
	public String getCoupon_status() {
		return coupon_status;
	}

	/**
	 * @param coupon_status the coupon_status to set
	 */
	public void setCoupon_status(String coupon_status) {
		this.coupon_status = coupon_status;
	}

	/**
	 * @return the points_points
	 */
	public double getPoints_points() {
		return points_points;
	}

	/**
	 * @param points_points the points_points to set
	 */
	public void setPoints_points(double points_points) {
		this.points_points = points_points;
	}

	/**
	 * @return the points_money
	 */
	public double getPoints_money() {
		return points_money;
	}

	/**
	 * @param points_money the points_money to set
	 */
	public void setPoints_money(double points_money) {
		this.points_money = points_money;
	}
	


}
