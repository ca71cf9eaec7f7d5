/*
 * Response bean with two lower-case tokens and twenty upper-case string fields, each exposed by a
 * plain getter and setter. It implements Serializable, so whole instances can be written with Java
 * serialization or passed where a Serializable is required.
 */
package com.torvedor.nmsy.ui.bean;

import java.io.Serializable;

/**
 * With the warning suppressed there is no explicit serialVersionUID, so the JVM derives one from
 * the class shape; adding, removing or renaming a field changes it and stops older serialized
 * copies from being read back.
 */
@SuppressWarnings("serial")
public class NaShuiRenXinXiRspBean implements Serializable{
  
	/**
	 * token and smtoken use lower-case names, while every other field keeps its upper-case
	 * spelling; renaming any of them changes its serialized name under Java serialization and
	 * under any mapper that binds by field name.
	 */
	private String token;
	private String smtoken;
	
	private String NSRSBH;
	private String KQCCSZTDJBZ;
	private String USERNAME;
	private String SHXYDM;
	private String NSRMC;
	private String FDDBRXM;
	private String HY_DM;
	private String HYMC;
	private String DJZCLX_DM;
	private String SSGLY_DM;
	private String SWRYXM;
	private String SJHM;
	private String SFZJLXDM;
	private String SFZJHM;
	private String ZCDZ;
	private String SCJYDZ;
	private String SWJGJC;
	private String DJZCLXMC;
	private String KZZTDJLX;
	private String USERID;
	private String DJXH;
	private String ZGSWSKFJ_DM;
	
	
	/**
	 * Getters are sorted by name rather than by field order, and each returns the stored
	 * reference, null if never set.
	 */
	public String getDJXH() {
		return DJXH;
	}
	public String getDJZCLXMC() {
		return DJZCLXMC;
	}
	public String getDJZCLX_DM() {
		return DJZCLX_DM;
	}
	public String getFDDBRXM() {
		return FDDBRXM;
	}
	public String getHYMC() {
		return HYMC;
	}
	public String getHY_DM() {
		return HY_DM;
	}
	public String getKQCCSZTDJBZ() {
		return KQCCSZTDJBZ;
	}
	public String getKZZTDJLX() {
		return KZZTDJLX;
	}
	public String getNSRMC() {
		return NSRMC;
	}
	public String getNSRSBH() {
		return NSRSBH;
	}
	public String getSCJYDZ() {
		return SCJYDZ;
	}
	public String getSFZJHM() {
		return SFZJHM;
	}
	public String getSFZJLXDM() {
		return SFZJLXDM;
	}
	public String getSHXYDM() {
		return SHXYDM;
	}
	public String getSJHM() {
		return SJHM;
	}
	public String getSSGLY_DM() {
		return SSGLY_DM;
	}
	public String getSWJGJC() {
		return SWJGJC;
	}
	public String getSWRYXM() {
		return SWRYXM;
	}
	public String getSmtoken() {
		return smtoken;
	}
	public String getToken() {
		return token;
	}
	public String getUSERID() {
		return USERID;
	}
	public String getUSERNAME() {
		return USERNAME;
	}
	public String getZCDZ() {
		return ZCDZ;
	}
	public String getZGSWSKFJ_DM() {
		return ZGSWSKFJ_DM;
	}
	/**
	 * Each setter parameter differs from its field only in case, so the plain assignment needs no
	 * this qualifier.
	 */
	public void setDJXH(String dJXH) {
		DJXH = dJXH;
	}
	public void setDJZCLXMC(String dJZCLXMC) {
		DJZCLXMC = dJZCLXMC;
	}
	public void setDJZCLX_DM(String dJZCLX_DM) {
		DJZCLX_DM = dJZCLX_DM;
	}
	public void setFDDBRXM(String fDDBRXM) {
		FDDBRXM = fDDBRXM;
	}
	public void setHYMC(String hYMC) {
		HYMC = hYMC;
	}
	public void setHY_DM(String hY_DM) {
		HY_DM = hY_DM;
	}
	public void setKQCCSZTDJBZ(String kQCCSZTDJBZ) {
		KQCCSZTDJBZ = kQCCSZTDJBZ;
	}
	public void setKZZTDJLX(String kZZTDJLX) {
		KZZTDJLX = kZZTDJLX;
	}
	public void setNSRMC(String nSRMC) {
		NSRMC = nSRMC;
	}
	public void setNSRSBH(String nSRSBH) {
		NSRSBH = nSRSBH;
	}
	public void setSCJYDZ(String sCJYDZ) {
		SCJYDZ = sCJYDZ;
	}
	public void setSFZJHM(String sFZJHM) {
		SFZJHM = sFZJHM;
	}
	public void setSFZJLXDM(String sFZJLXDM) {
		SFZJLXDM = sFZJLXDM;
	}
	public void setSHXYDM(String sHXYDM) {
		SHXYDM = sHXYDM;
	}
	public void setSJHM(String sJHM) {
		SJHM = sJHM;
	}
	public void setSSGLY_DM(String sSGLY_DM) {
		SSGLY_DM = sSGLY_DM;
	}
	public void setSWJGJC(String sWJGJC) {
		SWJGJC = sWJGJC;
	}
	public void setSWRYXM(String sWRYXM) {
		SWRYXM = sWRYXM;
	}
	public void setSmtoken(String smtoken) {
		this.smtoken = smtoken;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setUSERID(String uSERID) {
		USERID = uSERID;
	}
	public void setUSERNAME(String uSERNAME) {
		USERNAME = uSERNAME;
	}
	public void setZCDZ(String zCDZ) {
		ZCDZ = zCDZ;
	}
	public void setZGSWSKFJ_DM(String zGSWSKFJ_DM) {
		ZGSWSKFJ_DM = zGSWSKFJ_DM;
	}
	

}
