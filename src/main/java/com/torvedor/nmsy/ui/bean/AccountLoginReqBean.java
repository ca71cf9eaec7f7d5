/*
 * Holds the eight string fields of a request, declared as ReqContent like the other request beans.
 * Each field has one getter and one setter that only store or return the reference.
 */
package com.torvedor.nmsy.ui.bean;

public class AccountLoginReqBean implements ReqContent{
   
	private String usercode;
	private String logintype;
	private String logomono; 
	private String smscode;
	private String validsms;	
	private String logosrc;
	private String version;
	private String djxh;
	
	/**
	 * Nothing is validated or trimmed, and a field that is never set stays null, so callers must
	 * fill in every value the server expects before the bean is serialized.
	 */
	public String getDjxh() {
		return djxh;
	}
	public String getLogintype() {
		return logintype;
	}
	public String getLogomono() {
		return logomono;
	}
	public String getLogosrc() {
		return logosrc;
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
	public void setLogintype(String logintype) {
		this.logintype = logintype;
	}
	public void setLogomono(String logomono) {
		this.logomono = logomono;
	}
	public void setLogosrc(String logosrc) {
		this.logosrc = logosrc;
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
