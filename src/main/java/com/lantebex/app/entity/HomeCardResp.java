/*
 * Pairs a name with a list of CardStoreResp entries; both read as null until their setters run.
 */
package com.lantebex.app.entity;

import java.util.List;

public class HomeCardResp {
	private String name;
	private List<CardStoreResp> productions;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<CardStoreResp> getProductions() {
		return productions;
	}
	public void setProductions(List<CardStoreResp> productions) {
		this.productions = productions;
	}
	

}
