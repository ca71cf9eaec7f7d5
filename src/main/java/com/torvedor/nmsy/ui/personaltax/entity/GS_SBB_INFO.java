/*
 * Holds the key fields of one personal income tax return (registration number, period, office,
 * business and voucher codes) as strings bound to XML by XStream's alias. The field names are
 * lower camel case except DJXH, and the XML child names follow that mixed casing exactly.
 */
package com.torvedor.nmsy.ui.personaltax.entity;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * 个人所得税申报表
 */
@XStreamAlias("GS_SBB_INFO")
public class GS_SBB_INFO implements Serializable{
	private String DJXH;//登记序号
	private String sblxDm;//申报类型代码
	private String skssqq;//所得税年度开始日期
	private String skssqz;//所得税年度结束日期
	private String slswjgDm;//受理税务机关代码
	private String ywlxDm;//业务类型代码
	/**
	 * All eight fields of this class reappear with the same names and types in
	 * GS_SBGZ_RESULT_INFO. Values can therefore be copied across one to one through the matching
	 * getters and setters.
	 */
	private String yzpzxh;//完税信息及凭证序号
	private String yzpzzlDm;//完税凭证种类代码
	
	public String getDJXH() {
		return DJXH;
	}
	public void setDJXH(String djxh) {
		DJXH = djxh;
	}
	public String getSblxDm() {
		return sblxDm;
	}
	public void setSblxDm(String sblxDm) {
		this.sblxDm = sblxDm;
	}
	public String getSkssqq() {
		return skssqq;
	}
	public void setSkssqq(String skssqq) {
		this.skssqq = skssqq;
	}
	public String getSkssqz() {
		return skssqz;
	}
	public void setSkssqz(String skssqz) {
		this.skssqz = skssqz;
	}
	public String getSlswjgDm() {
		return slswjgDm;
	}
	public void setSlswjgDm(String slswjgDm) {
		this.slswjgDm = slswjgDm;
	}
	public String getYwlxDm() {
		return ywlxDm;
	}
	public void setYwlxDm(String ywlxDm) {
		this.ywlxDm = ywlxDm;
	}
	public String getYzpzxh() {
		return yzpzxh;
	}
	public void setYzpzxh(String yzpzxh) {
		this.yzpzxh = yzpzxh;
	}
	public String getYzpzzlDm() {
		return yzpzzlDm;
	}
	public void setYzpzzlDm(String yzpzzlDm) {
		this.yzpzzlDm = yzpzzlDm;
	}
	
	

}
