/*
 * Holds one record's text fields, each kept as a String behind a plain getter and setter with no
 * validation, conversion or cross-field check. Every field starts null and stays null until its
 * setter runs, so callers must handle null for anything they did not fill. The class is
 * Serializable with no declared serialVersionUID. Java therefore derives the stream version from
 * the class shape, and adding, removing or retyping a field makes earlier serialized instances
 * unreadable.
 */
package com.torvedor.nmsy.ui.personaltax.entity;

import java.io.Serializable;

public class JMSX_ITEM_INFO implements Serializable{
	  
	private String DJXH ;  //登记序号
	
	/**
	 * The amount is stored as text, so any sum or comparison needs the caller to parse it first;
	 * nothing here checks that it is numeric.
	 */
	private String JMSE ;  //减免税额
	
	private String JMSXDM;  //减免税项代码
	
	private String JMSXMC;  //减免税项名称

	private String JMXZDM;  //减免性质代码
	
	private String JMXZMC;  //减免性质名称
	
	private String LRRQ;	//录入日期
	
	/**
	 * Each NEW_ field is separate storage from its unprefixed counterpart (NEW_LRRQ beside LRRQ,
	 * NEW_SBRQ beside SBRQ, and so on). Setting one never updates the other, so code that reads
	 * one of the pair must have set that same one.
	 */
	private String NEW_LRRQ;  //新日期
	
	private String NEW_SBRQ;  //新日期
	
	private String NEW_SKSSQQ;  //新日期
	
	private String NEW_SKSSQZ;  //新日期
	
	private String NEW_SLRQ;  //新日期
	
	private String NEW_TBRQ1;  //新日期
	
	private String NSRMC;		//纳税人名称
	
	private String NSRSBH;		//纳税人识别号
	
	private String NSRXM;		//纳税人姓名
	
	private String SBRQ;			//申报日期
	
	private String SDXM_DM;	//税种代码
	
	/**
	 * SFZJHM, SFZJLXDM and SFZJLXMC are stored independently; nothing ties the number to the type
	 * code or the code to its name.
	 */
	private String SFZJHM;		//身份证件号码
	
	private String SFZJLXDM;    //身份证件代码
	
	private String SFZJLXMC;     //身份证件名称
	
	/**
	 * Both period bounds are plain strings; nothing here checks that SKSSQQ comes no later than
	 * SKSSQZ or that either one is a well-formed date.
	 */
	private String SKSSQQ;				//税款所属期起
	
	private String SKSSQZ;         // 税款所属期止
	
	private String SLRDM;		  //受理人代码
	
	private String SLRQ;		  //受理日期
	
	private String SLRXM;		  //受理人姓名
	
	private String SLSWJGDM;	  //受理税务机关代码
	
	private String SLSWJGMC;	 //受理税务机关名称
	
	private String TBRQ1;			//填表日期
	
	private String USERID;
	
	private String UUID;
	
	private String XH;			  //序号

	private String YWLX_DM;			//业务流程代码
	
	private String YXBZ;
	
	private String ZRRNSRSBH;	   // 自然人纳税人识别号

	/**
	 * Getters return the stored String reference directly; because String is immutable, a field
	 * can change only through its setter.
	 */
	public String getDJXH() {
		return DJXH;
	}

	public String getJMSE() {
		return JMSE;
	}

	public String getJMSXDM() {
		return JMSXDM;
	}

	public String getJMSXMC() {
		return JMSXMC;
	}

	public String getJMXZDM() {
		return JMXZDM;
	}

	public String getJMXZMC() {
		return JMXZMC;
	}

	public String getLRRQ() {
		return LRRQ;
	}

	public String getNEW_LRRQ() {
		return NEW_LRRQ;
	}

	public String getNEW_SBRQ() {
		return NEW_SBRQ;
	}

	public String getNEW_SKSSQQ() {
		return NEW_SKSSQQ;
	}

	public String getNEW_SKSSQZ() {
		return NEW_SKSSQZ;
	}

	public String getNEW_SLRQ() {
		return NEW_SLRQ;
	}

	public String getNEW_TBRQ1() {
		return NEW_TBRQ1;
	}

	public String getNSRMC() {
		return NSRMC;
	}

	public String getNSRSBH() {
		return NSRSBH;
	}

	public String getNSRXM() {
		return NSRXM;
	}

	public String getSBRQ() {
		return SBRQ;
	}

	public String getSDXM_DM() {
		return SDXM_DM;
	}

	public String getSFZJHM() {
		return SFZJHM;
	}

	public String getSFZJLXDM() {
		return SFZJLXDM;
	}

	public String getSFZJLXMC() {
		return SFZJLXMC;
	}

	public String getSKSSQQ() {
		return SKSSQQ;
	}

	public String getSKSSQZ() {
		return SKSSQZ;
	}

	public String getSLRDM() {
		return SLRDM;
	}

	public String getSLRQ() {
		return SLRQ;
	}

	public String getSLRXM() {
		return SLRXM;
	}

	public String getSLSWJGDM() {
		return SLSWJGDM;
	}

	public String getSLSWJGMC() {
		return SLSWJGMC;
	}

	public String getTBRQ1() {
		return TBRQ1;
	}

	public String getUSERID() {
		return USERID;
	}

	public String getUUID() {
		return UUID;
	}

	public String getXH() {
		return XH;
	}

	public String getYWLX_DM() {
		return YWLX_DM;
	}

	public String getYXBZ() {
		return YXBZ;
	}

	public String getZRRNSRSBH() {
		return ZRRNSRSBH;
	}

	/**
	 * Assigns DJXH even though the parameter is named xh; XH itself is changed only through setXH.
	 */
	public void setDJXH(String xh) {
		DJXH = xh;
	}

	public void setJMSE(String jmse) {
		JMSE = jmse;
	}

	public void setJMSXDM(String jmsxdm) {
		JMSXDM = jmsxdm;
	}

	public void setJMSXMC(String jmsxmc) {
		JMSXMC = jmsxmc;
	}

	public void setJMXZDM(String jmxzdm) {
		JMXZDM = jmxzdm;
	}

	public void setJMXZMC(String jmxzmc) {
		JMXZMC = jmxzmc;
	}

	public void setLRRQ(String lrrq) {
		LRRQ = lrrq;
	}

	public void setNEW_LRRQ(String new_lrrq) {
		NEW_LRRQ = new_lrrq;
	}

	public void setNEW_SBRQ(String new_sbrq) {
		NEW_SBRQ = new_sbrq;
	}

	public void setNEW_SKSSQQ(String new_skssqq) {
		NEW_SKSSQQ = new_skssqq;
	}

	public void setNEW_SKSSQZ(String new_skssqz) {
		NEW_SKSSQZ = new_skssqz;
	}

	public void setNEW_SLRQ(String new_slrq) {
		NEW_SLRQ = new_slrq;
	}

	public void setNEW_TBRQ1(String new_tbrq1) {
		NEW_TBRQ1 = new_tbrq1;
	}

	public void setNSRMC(String nsrmc) {
		NSRMC = nsrmc;
	}

	public void setNSRSBH(String nsrsbh) {
		NSRSBH = nsrsbh;
	}

	public void setNSRXM(String nsrxm) {
		NSRXM = nsrxm;
	}

	public void setSBRQ(String sbrq) {
		SBRQ = sbrq;
	}

	public void setSDXM_DM(String sdxm_dm) {
		SDXM_DM = sdxm_dm;
	}

	public void setSFZJHM(String sfzjhm) {
		SFZJHM = sfzjhm;
	}

	public void setSFZJLXDM(String sfzjlxdm) {
		SFZJLXDM = sfzjlxdm;
	}

	public void setSFZJLXMC(String sfzjlxmc) {
		SFZJLXMC = sfzjlxmc;
	}

	public void setSKSSQQ(String skssqq) {
		SKSSQQ = skssqq;
	}

	public void setSKSSQZ(String skssqz) {
		SKSSQZ = skssqz;
	}

	public void setSLRDM(String slrdm) {
		SLRDM = slrdm;
	}

	public void setSLRQ(String slrq) {
		SLRQ = slrq;
	}

	public void setSLRXM(String slrxm) {
		SLRXM = slrxm;
	}

	public void setSLSWJGDM(String slswjgdm) {
		SLSWJGDM = slswjgdm;
	}

	public void setSLSWJGMC(String slswjgmc) {
		SLSWJGMC = slswjgmc;
	}

	public void setTBRQ1(String tbrq1) {
		TBRQ1 = tbrq1;
	}

	public void setUSERID(String userid) {
		USERID = userid;
	}

	public void setUUID(String uuid) {
		UUID = uuid;
	}

	/**
	 * Sets XH only; DJXH is left as it was.
	 */
	public void setXH(String xh) {
		XH = xh;
	}

	public void setYWLX_DM(String ywlx_dm) {
		YWLX_DM = ywlx_dm;
	}

	public void setYXBZ(String yxbz) {
		YXBZ = yxbz;
	}

	public void setZRRNSRSBH(String zrrnsrsbh) {
		ZRRNSRSBH = zrrnsrsbh;
	}

}
