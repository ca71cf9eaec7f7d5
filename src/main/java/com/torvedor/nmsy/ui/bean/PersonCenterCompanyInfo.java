package com.torvedor.nmsy.ui.bean;

import java.io.Serializable;

/**
 * Serializable bean with eight string fields for one company row, each with a plain getter and
 * setter.
 */
public class PersonCenterCompanyInfo implements Serializable {

	/**
	 * SID and login have no counterpart in the other company beans here.
	 */
	private String SID;
	private String NSRMC;
	private String FDDBRXM;
	private String SHXYDM;
	private String DJXH;
	private String NSRSBH;
	private String ZCDZ;
	/**
	 * login alone is lower-case, so its accessors are getLogin and setLogin.
	 */
	private String login;
	
	public String getDJXH() {
		return DJXH;
	}
	public String getFDDBRXM() {
		return FDDBRXM;
	}
	public String getLogin() {
		return login;
	}
	public String getNSRMC() {
		return NSRMC;
	}
	public String getNSRSBH() {
		return NSRSBH;
	}
	public String getSHXYDM() {
		return SHXYDM;
	}
	public String getSID() {
		return SID;
	}
	public String getZCDZ() {
		return ZCDZ;
	}
	public void setDJXH(String dJXH) {
		DJXH = dJXH;
	}
	public void setFDDBRXM(String fDDBRXM) {
		FDDBRXM = fDDBRXM;
	}
	public void setLogin(String login) {
		this.login = login;
	}
	public void setNSRMC(String nSRMC) {
		NSRMC = nSRMC;
	}
	public void setNSRSBH(String nSRSBH) {
		NSRSBH = nSRSBH;
	}
	public void setSHXYDM(String sHXYDM) {
		SHXYDM = sHXYDM;
	}
	public void setSID(String sID) {
		SID = sID;
	}
	public void setZCDZ(String zCDZ) {
		ZCDZ = zCDZ;
	}
	
}
