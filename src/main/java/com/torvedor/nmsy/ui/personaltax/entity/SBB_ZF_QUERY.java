/*
 * Holds three String fields, DJXH, skssqq and skssqz, with plain accessors. Each starts null, and
 * nothing checks that skssqq precedes skssqz or that any field is present.
 */
package com.torvedor.nmsy.ui.personaltax.entity;

import java.io.Serializable;

public class SBB_ZF_QUERY implements Serializable {
	
	private String DJXH ;	//登记序号
	
	private String skssqq;	// 税款所属期起
	
	private String skssqz; 	//税款所属期止
	
	public String getDJXH() {
		return DJXH;
	}
	public String getSkssqq() {
		return skssqq;
	}
	public String getSkssqz() {
		return skssqz;
	}
	public void setDJXH(String djxh) {
		DJXH = djxh;
	}
	public void setSkssqq(String skssqq) {
		this.skssqq = skssqq;
	}
	public void setSkssqz(String skssqz) {
		this.skssqz = skssqz;
	}
	
}
