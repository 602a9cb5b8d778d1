package com.lantebex.app.entity;

import java.io.Serializable;

/**
 * Step count record of the step-counter service.
 */
public class StepResp implements Serializable {
	private int stepNum;

	public int getStepNum() {
		return stepNum;
	}

	public void setStepNum(int stepNum) {
		this.stepNum = stepNum;
	}
}
