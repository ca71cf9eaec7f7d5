/*
 * Holds nine String fields, each behind a plain getter and setter that stores or returns the value
 * unchanged with no checks. All fields start null. It is Serializable with no declared
 * serialVersionUID, so changing the field set changes the computed stream version.
 */
package com.torvedor.nmsy.ui.personaltax.entity;

import java.io.Serializable;

public class SBB_TJ implements Serializable{
	
	private String DJXH;		//登记序号
	
	private String sblxDm;		//申报类型代码
	
	/**
	 * The period bounds skssqq and skssqz are separate strings with no ordering check between
	 * them.
	 */
	private String skssqq;		//税款所属期起
	
	private String skssqz;		//税款所属期止
	
	private String slswjgDm;    //受理税务机关代码
	
	/**
	 * ybtse is text, not a number: any sign or decimal point in it is whatever the setter was
	 * given, so parse it before doing arithmetic.
	 */
	private String ybtse;		// 应补（退）税（费）额
		
	private String ywlxDm;		//业务类型代码
	
	private String yzpzxh;		//完税凭证序号
	
	private String yzpzzlDm;	//凭证种类代码
	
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
	public String getYbtse() {
		return ybtse;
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
	public void setYbtse(String ybtse) {
		this.ybtse = ybtse;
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
