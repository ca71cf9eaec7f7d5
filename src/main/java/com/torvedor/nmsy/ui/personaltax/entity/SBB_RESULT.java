/*
 * Holds a reply's status fields (rtn_code, rtn_msg_Code, message, uuid, ZT) beside the descriptive
 * fields of one declaration, all as Strings with plain accessors. No field is checked or derived
 * from another, and nothing here ties the status fields to whether the others are filled. Callers
 * therefore decide success from the status fields themselves. It is Serializable with no declared
 * serialVersionUID, so changing its fields changes the computed stream version.
 */
package com.torvedor.nmsy.ui.personaltax.entity;

import java.io.Serializable;

public class SBB_RESULT implements Serializable {
	/**
	 * 返回结果
	 */
	private String rtn_code;//返回码
	
	private String rtn_msg_Code;//返回信息码
	
	private String message;//返回信息
	
	private String uuid; //流水号校验码
	
	private String ZT;//填写结果
	
	private String DJXH ;		//登记序号
	
	private String sblxDm ;		//申报类型代码
	
	private String skssqq ;		//税款所属期起
	
	private String skssqz ;		//税款所属期止
	
	private String slswjgDm ;	//受理税务机关代码
	
	/**
	 * sbsk is stored as text; any arithmetic on it needs the caller to parse it first.
	 */
	private String sbsk ;		//申报税款
	
	private String yzpzzlDm ;	//凭证种类代码
	
	private String yzpzxh ;		//完税凭证序号
	
	private String ywlxDm ;		//业务类型代码	
	
	private String lrrq ;		//录入日期
	
	
	/**
	 * Accessor names follow each field's own casing (getDJXH, getRtn_code, getZT). Bean tools that
	 * derive property names from getters therefore see DJXH, rtn_code and ZT.
	 */
	public String getDJXH() {
		return DJXH;
	}
	public String getLrrq() {
		return lrrq;
	}
	public String getMessage() {
		return message;
	}
	public String getRtn_code() {
		return rtn_code;
	}
	public String getRtn_msg_Code() {
		return rtn_msg_Code;
	}
	public String getSblxDm() {
		return sblxDm;
	}
	public String getSbsk() {
		return sbsk;
	}
	public String getSkssqq() {
		return skssqq;
	}
	public String getSkssqz() {
		return skssqz;
	}
	public String getSlswjgDm() {
		return slswjgDm;
	}
	public String getUuid() {
		return uuid;
	}
	public String getYwlxDm() {
		return ywlxDm;
	}
	public String getYzpzxh() {
		return yzpzxh;
	}
	public String getYzpzzlDm() {
		return yzpzzlDm;
	}
	public String getZT() {
		return ZT;
	}
	public void setDJXH(String djxh) {
		DJXH = djxh;
	}
	public void setLrrq(String lrrq) {
		this.lrrq = lrrq;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setRtn_code(String rtn_code) {
		this.rtn_code = rtn_code;
	}
	public void setRtn_msg_Code(String rtn_msg_Code) {
		this.rtn_msg_Code = rtn_msg_Code;
	}
	public void setSblxDm(String sblxDm) {
		this.sblxDm = sblxDm;
	}
	public void setSbsk(String sbsk) {
		this.sbsk = sbsk;
	}
	public void setSkssqq(String skssqq) {
		this.skssqq = skssqq;
	}
	public void setSkssqz(String skssqz) {
		this.skssqz = skssqz;
	}
	public void setSlswjgDm(String slswjgDm) {
		this.slswjgDm = slswjgDm;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public void setYwlxDm(String ywlxDm) {
		this.ywlxDm = ywlxDm;
	}
	public void setYzpzxh(String yzpzxh) {
		this.yzpzxh = yzpzxh;
	}
	public void setYzpzzlDm(String yzpzzlDm) {
		this.yzpzzlDm = yzpzzlDm;
	}
	public void setZT(String zt) {
		ZT = zt;
	}

}
