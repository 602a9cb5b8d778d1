package com.lantebex.app.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the fields changes the computed one. The ints
 * start_num, part_num and max_points default to 0 when unset; the other fields are Strings and
 * stay null.
 */
public class SportStepOptResp implements Serializable {
	private String id;
	private String type;
	private int start_num;
	private int part_num;
	private int max_points;
	/**
	 * fixed_points and request_days are Strings beside the int point fields, so they need
	 * converting before any arithmetic.
	 */
	private String fixed_points;
	private String updatetime;
	private String request_days;
	private String remark;
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * @return the start_num
	 */
	public int getStart_num() {
		return start_num;
	}
	/**
	 * @param start_num the start_num to set
	 */
	public void setStart_num(int start_num) {
		this.start_num = start_num;
	}
	/**
	 * @return the part_num
	 */
	public int getPart_num() {
		return part_num;
	}
	/**
	 * @param part_num the part_num to set
	 */
	public void setPart_num(int part_num) {
		this.part_num = part_num;
	}
	/**
	 * @return the max_points
	 */
	public int getMax_points() {
		return max_points;
	}
	/**
	 * @param max_points the max_points to set
	 */
	public void setMax_points(int max_points) {
		this.max_points = max_points;
	}
	/**
	 * @return the fixed_points
	 */
	public String getFixed_points() {
		return fixed_points;
	}
	/**
	 * @param fixed_points the fixed_points to set
	 */
	public void setFixed_points(String fixed_points) {
		this.fixed_points = fixed_points;
	}
	/**
	 * @return the updatetime
	 */
	public String getUpdatetime() {
		return updatetime;
	}
	/**
	 * @param updatetime the updatetime to set
	 */
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	/**
	 * @return the request_days
	 */
	public String getRequest_days() {
		return request_days;
	}
	/**
	 * @param request_days the request_days to set
	 */
	public void setRequest_days(String request_days) {
		this.request_days = request_days;
	}
	/**
	 * @return the remark
	 */
	public String getRemark() {
		return remark;
	}
	/**
	 * @param remark the remark to set
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}


}
