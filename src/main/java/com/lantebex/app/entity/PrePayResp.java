package com.lantebex.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable holder for three lists: PayTypeResp entries under the plain name list,
 * PayCouponResp entries and PayProductResp entries. Each list stays null until its setter runs,
 * and each getter hands back the stored list itself.
 */
public class PrePayResp implements Serializable{
	private List<PayTypeResp> list;
	private List<PayCouponResp> couponList;
	private List<PayProductResp> productionList;

	public List<PayTypeResp> getList() {
		return list;
	}

	public void setList(List<PayTypeResp> list) {
		this.list = list;
	}

	public List<PayCouponResp> getCouponList() {
		return couponList;
	}

	public void setCouponList(List<PayCouponResp> couponList) {
		this.couponList = couponList;
	}

	public List<PayProductResp> getProductionList() {
		return productionList;
	}

	public void setProductionList(List<PayProductResp> productionList) {
		this.productionList = productionList;
	}

}
