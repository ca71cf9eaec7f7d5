/*
 * Request content holding usercode, version and djxh as plain strings. Each accessor only stores
 * or returns the reference, so unset fields stay null.
 */
package com.torvedor.nmsy.ui.bean;

public class GetCAPTCHAReqBean implements ReqContent{
   
	private String usercode;
	private String version;
	private String djxh;
	
	public String getDjxh() {
		return djxh;
	}
	public String getUsercode() {
		return usercode;
	}
	public String getVersion() {
		return version;
	}
	public void setDjxh(String djxh) {
		this.djxh = djxh;
	}
	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}
	public void setVersion(String version) {
		this.version = version;
	}
 
}
