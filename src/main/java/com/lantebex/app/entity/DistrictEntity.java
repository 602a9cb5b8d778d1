/*
 * Links a district id to its city id and a name. Both ids are ints, so an unset id reads 0.
 */
package com.lantebex.app.entity;

import java.io.Serializable;

/**
 * District of a city, a row of the DistrictEntity table.
 */
public class DistrictEntity implements Serializable {
	private int districtid;
	private int cityid;
	private String name;

	public int getDistrictid() {
		return districtid;
	}

	public void setDistrictid(int districtid) {
		this.districtid = districtid;
	}

	public int getCityid() {
		return cityid;
	}

	public void setCityid(int cityid) {
		this.cityid = cityid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
