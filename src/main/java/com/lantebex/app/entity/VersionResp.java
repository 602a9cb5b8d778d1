/*
 * Serializable version record with five string fields and plain accessors.
 */
package com.lantebex.app.entity;

import java.io.Serializable;

/**
 * Latest app version and where to download it.
 */
public class VersionResp implements Serializable {
	private String versionid;
	private String version;
	private String filepath;
	private String log;
	/**
	 * A string rather than a boolean, so callers decide by comparing its text; it is null when
	 * unset.
	 */
	private String force;

	public String getVersionid() {
		return versionid;
	}

	public void setVersionid(String versionid) {
		this.versionid = versionid;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}

	public String getForce() {
		return force;
	}

	public void setForce(String force) {
		this.force = force;
	}
}
