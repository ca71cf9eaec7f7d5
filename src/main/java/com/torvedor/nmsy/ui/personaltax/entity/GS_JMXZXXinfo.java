/*
 * Carries one tax reduction or exemption record as strings, bound to XML through XStream's class
 * alias, with a getter and setter for each field and no other behaviour. Each of the six dates
 * appears twice, once plain and once with a NEW_ prefix. The two copies are independent fields
 * that nothing here keeps in step. Because XStream serializes the fields themselves, renaming or
 * removing a field changes the XML written and read, while the accessors can change freely.
 */
package com.torvedor.nmsy.ui.personaltax.entity;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * 基本信息
 */
@XStreamAlias("GS_JMXZXXinfo")
public class GS_JMXZXXinfo implements Serializable{
	
	/**
	 * No serialVersionUID is declared, so Java derives one from the shape of the class. Adding,
	 * removing or retyping a field makes instances serialized before the change fail to
	 * deserialize.
	 */
	private String DJXH;	//登记序号
	
	/**
	 * The amount is text, and no parsing or range check happens. An empty string, a negative value
	 * or a non-number passes through unchanged.
	 */
	private String JMSE;	//减免税额
	
	/**
	 * Code and name are separate fields with no lookup between them, so setting JMSXDM leaves
	 * JMSXMC as it was. The same holds for JMXZDM and JMXZMC, SFZJLXDM and SFZJLXMC, and SLSWJGDM
	 * and SLSWJGMC.
	 */
	private String JMSXDM;	//减免税性质代码
	
	private String JMSXMC;	//减免税性质名称
	
	private String JMXZDM;	//减免性质代码
	
	private String JMXZMC;	//减免性质名称
	
	private String LRRQ;	//录入日期
	
	private String NEW_LRRQ;	//new录入日期
	
	private String NEW_SBRQ;	//new申办日期
	
	private String NEW_SKSSQQ;	//new所得税年度开始日期
	
	private String NEW_SKSSQZ;	//new所得税年度结束日期
	
	private String NEW_SLRQ;	//new受理日期
	
	private String NEW_TBRQ1;	//new填表日期
	
	private String NSRMC;	//纳税人名称
	
	/**
	 * This is stored separately from ZRRNSRSBH, and the class never derives either identifier from
	 * the other.
	 */
	private String NSRSBH;	//纳税人识别号
	
	private String NSRXM;	//纳税人姓名
	
	private String SBRQ;	//申办日期
	
	private String SDXM_DM;	//税费种代码
	
	private String SFZJHM;	//身份证件号码
	
	private String SFZJLXDM;	//身份证件类型代码
	
	private String SFZJLXMC;	//身份证件类型名称
	
	private String SKSSQQ;	//所得税年度开始日期
	
	private String SKSSQZ;	//所得税年度结束日期
	
	private String SLRDM;	//受理人代码
	
	private String SLRQ;	//受理日期
	
	private String SLRXM;	//受理人姓名
	
	private String SLSWJGDM;	//受理税务机关代码
	
	private String SLSWJGMC;	//受理税务机关名称
	
	private String TBRQ1;	//填表日期
	
	private String USERID;	//用户标识
	
	private String UUID;	//UUID
	
	/**
	 * The serial number is held as text, so comparing two values as strings puts "10" before "9".
	 * If order matters, parse them and compare as numbers.
	 */
	private String XH;	//序号
	
	private String YWLX_DM;	//业务类型代码
	
	private String YXBZ;	//有效标志
	
	private String ZRRNSRSBH;	//自然人纳税人识别号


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
	 * Each setter stores its argument as given, null included. Until a value is set the matching
	 * getter returns null, and XStream writes no element for that field.
	 */
	public void setDJXH(String djxh) {
		DJXH = djxh;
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

	/**
	 * Writing NEW_LRRQ does not touch LRRQ, and the same is true of every NEW_ setter and its
	 * plain twin. A caller that wants both forms filled must call both setters.
	 */
	public void setNEW_LRRQ(String newLrrq) {
		NEW_LRRQ = newLrrq;
	}

	public void setNEW_SBRQ(String newSbrq) {
		NEW_SBRQ = newSbrq;
	}

	public void setNEW_SKSSQQ(String newSkssqq) {
		NEW_SKSSQQ = newSkssqq;
	}

	public void setNEW_SKSSQZ(String newSkssqz) {
		NEW_SKSSQZ = newSkssqz;
	}

	public void setNEW_SLRQ(String newSlrq) {
		NEW_SLRQ = newSlrq;
	}

	public void setNEW_TBRQ1(String newTbrq1) {
		NEW_TBRQ1 = newTbrq1;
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

	public void setSDXM_DM(String sdxmDm) {
		SDXM_DM = sdxmDm;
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

	public void setXH(String xh) {
		XH = xh;
	}

	public void setYWLX_DM(String ywlxDm) {
		YWLX_DM = ywlxDm;
	}

	public void setYXBZ(String yxbz) {
		YXBZ = yxbz;
	}

	public void setZRRNSRSBH(String zrrnsrsbh) {
		ZRRNSRSBH = zrrnsrsbh;
	}
	
}
