/*
 * Describes one menu module as strings with plain accessors: id, name, icon link, three action
 * fields, an extra string and an access log type id. Instances are the element type of
 * MoreMenuEntity's modules list.
 */
package com.lantebex.app.entity;

import java.io.Serializable;

/**
 * Home module with its icon and the action it opens.
 */
public class MenuItemEntity implements Serializable {
	private String id;
	private String name;
	private String iconurl;
	/**
	 * actiontype is raw text. This type does not choose between actionurl and actionandroid, so
	 * callers read the one that matches it.
	 */
	private String actiontype;
	private String actionurl;
	private String actionandroid;
	private String extra;
	/**
	 * Kept as a string like the other ids, so it is compared as text, not as a number.
	 */
	private String access_log_type_id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconurl() {
		return iconurl;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

	public String getActiontype() {
		return actiontype;
	}

	public void setActiontype(String actiontype) {
		this.actiontype = actiontype;
	}

	public String getActionurl() {
		return actionurl;
	}

	public void setActionurl(String actionurl) {
		this.actionurl = actionurl;
	}

	public String getActionandroid() {
		return actionandroid;
	}

	public void setActionandroid(String actionandroid) {
		this.actionandroid = actionandroid;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getAccess_log_type_id() {
		return access_log_type_id;
	}

	public void setAccess_log_type_id(String access_log_type_id) {
		this.access_log_type_id = access_log_type_id;
	}
}
