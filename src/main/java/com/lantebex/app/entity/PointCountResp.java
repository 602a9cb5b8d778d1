/*
 * Serializable holder of a double points total and a rules string, with plain accessors and no
 * checks.
 */
package com.lantebex.app.entity;

import java.io.Serializable;

/**
 * Point total and the rules page.
 */
public class PointCountResp implements Serializable {
	private double points;
	private String rules;

	public double getPoints() {
		return points;
	}

	public void setPoints(double points) {
		this.points = points;
	}

	public String getRules() {
		return rules;
	}

	public void setRules(String rules) {
		this.rules = rules;
	}
}
