/*
 * Serializable pair of two strings, admin and psw, kept exactly as set; the fixed serialVersionUID
 * keeps earlier serialized forms readable while the fields stay compatible.
 */
package com.lantebex.app.entity;

import java.io.Serializable;

/*
 * 长期登录到实体类
 * */
public class RememberEntity implements Serializable{

	private static final long serialVersionUID = 7681383904944878138L;
	private String admin;
	private String psw;
	public String getAdmin() {
		return admin;
	}
	public void setAdmin(String admin) {
		this.admin = admin;
	}
	public String getPsw() {
		return psw;
	}
	public void setPsw(String psw) {
		this.psw = psw;
	}
	
}
