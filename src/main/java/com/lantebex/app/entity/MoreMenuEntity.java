/*
 * Pairs a group name with its module list. setModules keeps the caller's list, not a copy, and
 * getModules returns null until it is set.
 */
package com.lantebex.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Named group of modules of the more-menu.
 */
public class MoreMenuEntity implements Serializable {
	private String name;
	private List<MenuItemEntity> modules;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<MenuItemEntity> getModules() {
		return modules;
	}

	public void setModules(List<MenuItemEntity> modules) {
		this.modules = modules;
	}
}
