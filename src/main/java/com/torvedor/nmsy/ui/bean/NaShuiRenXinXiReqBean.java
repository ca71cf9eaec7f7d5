/*
 * Request content with five strings, djxh, version, smscode, validsms and usercode. Each has a
 * plain getter and setter, and none is checked or defaulted.
 */
package com.torvedor.nmsy.ui.bean;

public class NaShuiRenXinXiReqBean implements ReqContent{
   
	private String djxh;
	private String version;
	private String smscode;
	private String validsms;
	/**
	 * The field order differs from the accessor order below; the accessors are grouped getters
	 * first, then setters.
	 */
	private String usercode;
	
	
	public String getDjxh() {
		return djxh;
	}
	public String getSmscode() {
		return smscode;
	}
	public String getUsercode() {
		return usercode;
	}
	public String getValidsms() {
		return validsms;
	}
	public String getVersion() {
		return version;
	}
	public void setDjxh(String djxh) {
		this.djxh = djxh;
	}
	public void setSmscode(String smscode) {
		this.smscode = smscode;
	}
	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}
	public void setValidsms(String validsms) {
		this.validsms = validsms;
	}
	public void setVersion(String version) {
		this.version = version;
	}
 
}
