package com.lantebex.app.entity;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so one is computed from the class shape and changes when fields
 * change.
 */
public class OrderEvaluateResp implements Serializable{

	/**
	 * Defaults to 0 when never set.
	 */
	private int evaluate_score;
	private String pid;

	/**
	 * @return the score
	 */
	public int getEvaluate_score() {
		return evaluate_score;
	}
	public void setEvaluate_score(int evaluate_score) {
		this.evaluate_score = evaluate_score;
	}
	/**
	 * @return the pid
	 */
	public String getPid() {
		return pid;
	}
	/**
	 * @param pid the pid to set
	 */
	public void setPid(String pid) {
		this.pid = pid;
	}

	
}
