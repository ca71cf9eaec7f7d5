/*
 * Holds a boolean CHECKEDSTATE and nine String fields, each reached through a plain getter or
 * setter that stores or returns the value unchanged. Strings start null, and CHECKEDSTATE starts
 * false until setCHECKEDSTATE is called. It is Serializable with no declared serialVersionUID.
 */
package com.torvedor.nmsy.ui.personaltax.entity;

import java.io.Serializable;

public class SBB_ZF_TJ  implements Serializable {
	
	private boolean  CHECKEDSTATE ;	//选择状态
	
	private String DJXH;		//登记序号
	
	private String sblxDm;		//申报类型代码
	
	/**
	 * skssqq and skssqz carry no ordering check between them.
	 */
	private String skssqq;		//税款所属期起
	
	private String skssqz;		//税款所属期止
	
	private String slswjgDm;    //受理税务机关代码
	
	private String ywlxDm;		//业务类型代码
	
	/**
	 * uuid is stored as given; nothing here generates it or checks its format, so it stays null
	 * unless setUuid is called.
	 */
	private String uuid;
	
	private String yzpzxh;		//完税凭证序号
	
	private String yzpzzlDm;	//凭证种类代码
	
	public boolean isCHECKEDSTATE() {
		return CHECKEDSTATE;
	}
	public String getDJXH() {
		return DJXH;
	}
	public String getSblxDm() {
		return sblxDm;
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
	public void setCHECKEDSTATE(boolean cHECKEDSTATE) {
		CHECKEDSTATE = cHECKEDSTATE;
	}
	public void setDJXH(String djxh) {
		DJXH = djxh;
	}
	public void setSblxDm(String sblxDm) {
		this.sblxDm = sblxDm;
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
	
}
