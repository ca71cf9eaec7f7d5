/*
 * Holds one insurance-premium deduction record as plain strings, which XStream can write to or
 * read from an XML element named by the class alias. XStream reads and writes the private fields
 * directly by reflection, so the field names, not the accessors, decide the child element names.
 * The getters and setters serve only Java callers, and no method checks or converts any value.
 */
package com.torvedor.nmsy.ui.personaltax.entity;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * 基本信息
 */
@XStreamAlias("GS_JKSYBXinfo")
public class GS_JKSYBXinfo implements Serializable{
	/**
	 * Amounts such as this one, NDBF and YDBF stay as text. Nothing here parses them, so a caller
	 * doing arithmetic must convert them and handle blank or malformed values itself.
	 */
	private String BQKCJE;	//本期抵减金额
	
	private String DJXH;	//登记序号
	
	private String MXXH;	//明细序号
	
	private String NDBF;	//年度保费
	
	/**
	 * This pair is kept apart from SKSSQQ and SKSSQZ. No setter copies one pair into the other, so
	 * each pair holds only what its own setters were given.
	 */
	private String NEW_SKSSQQ;	//纳税期限开始日期
	
	private String NEW_SKSSQZ;	//纳税期限结束日期
	
	private String NSRMC;	//纳税人名称
	
	private String NSRSBH;	//纳税人识别号
	
	private String SDXM_DM;	//税费种代码
	
	private String SFZJHM;	//身份证件号码
	
	private String SFZJLXDM;	//身份证件类型代码
	
	private String SFZJLXMC;	//身份证件类型名称

	private String SKSSQQ;	//所得税年度开始日期

	private String SKSSQZ;	//所得税年度结束日期
	
	private String SYSBH;	//索引序号
	
	private String USERID;	//用户标识
	
	private String UUID;	//UUID
	
	private String XM;	//姓名
	
	private String YDBF;	//月度保费
	
	private String YWLX_DM;	//业务类型代码
	
	/**
	 * A field that was never set stays null. When XStream writes the object it leaves null fields
	 * out, so an unset value produces no element at all.
	 */
	private String YXBZ;	//有效标志位

	public String getBQKCJE() {
		return BQKCJE;
	}

	public String getDJXH() {
		return DJXH;
	}

	public String getMXXH() {
		return MXXH;
	}

	public String getNDBF() {
		return NDBF;
	}

	public String getNEW_SKSSQQ() {
		return NEW_SKSSQQ;
	}

	public String getNEW_SKSSQZ() {
		return NEW_SKSSQZ;
	}

	public String getNSRMC() {
		return NSRMC;
	}

	public String getNSRSBH() {
		return NSRSBH;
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

	public String getSYSBH() {
		return SYSBH;
	}

	public String getUSERID() {
		return USERID;
	}

	public String getUUID() {
		return UUID;
	}

	public String getXM() {
		return XM;
	}

	public String getYDBF() {
		return YDBF;
	}

	public String getYWLX_DM() {
		return YWLX_DM;
	}

	public String getYXBZ() {
		return YXBZ;
	}

	/**
	 * The parameter names differ from the uppercase fields, which is why no this. prefix is
	 * needed. If a parameter were renamed to match its field, the assignment would assign the
	 * parameter to itself and leave the field unchanged.
	 */
	public void setBQKCJE(String bqkcje) {
		BQKCJE = bqkcje;
	}

	public void setDJXH(String djxh) {
		DJXH = djxh;
	}

	public void setMXXH(String mxxh) {
		MXXH = mxxh;
	}

	public void setNDBF(String ndbf) {
		NDBF = ndbf;
	}

	public void setNEW_SKSSQQ(String newSkssqq) {
		NEW_SKSSQQ = newSkssqq;
	}

	public void setNEW_SKSSQZ(String newSkssqz) {
		NEW_SKSSQZ = newSkssqz;
	}

	public void setNSRMC(String nsrmc) {
		NSRMC = nsrmc;
	}

	public void setNSRSBH(String nsrsbh) {
		NSRSBH = nsrsbh;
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

	public void setSYSBH(String sysbh) {
		SYSBH = sysbh;
	}

	public void setUSERID(String userid) {
		USERID = userid;
	}

	public void setUUID(String uuid) {
		UUID = uuid;
	}

	public void setXM(String xm) {
		XM = xm;
	}

	public void setYDBF(String ydbf) {
		YDBF = ydbf;
	}

	public void setYWLX_DM(String ywlxDm) {
		YWLX_DM = ywlxDm;
	}

	public void setYXBZ(String yxbz) {
		YXBZ = yxbz;
	}


}
