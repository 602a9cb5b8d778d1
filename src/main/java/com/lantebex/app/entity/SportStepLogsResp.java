/*
 * Serializable per-day record. date, points, status and status_str are text and steps is an int.
 */
package com.lantebex.app.entity;

import java.io.Serializable;

/**
 * Steps of one day and the points they earned.
 */
public class SportStepLogsResp implements Serializable {
	private String date;
	private int steps;
	/**
	 * Text, unlike the int steps, so it must be parsed before any sum.
	 */
	private String points;
	private String status;
	/**
	 * Set independently of status; nothing here keeps the two consistent.
	 */
	private String status_str;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getSteps() {
		return steps;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus_str() {
		return status_str;
	}

	public void setStatus_str(String status_str) {
		this.status_str = status_str;
	}
}
