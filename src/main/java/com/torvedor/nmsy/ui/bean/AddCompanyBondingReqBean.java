/*
 * Request content with three strings, token, djxh and version. Each is read and written through a
 * plain accessor pair, and stays null until it is set.
 */
package com.torvedor.nmsy.ui.bean;

public class AddCompanyBondingReqBean implements ReqContent{
	   
	private String token;
	private String djxh;
	private String version;
	 
	public String getDjxh() {
		return djxh;
	}
	public String getToken() {
		return token;
	}
	public String getVersion() {
		return version;
	}
	public void setDjxh(String djxh) {
		this.djxh = djxh;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setVersion(String version) {
		this.version = version;
	}
 
}
