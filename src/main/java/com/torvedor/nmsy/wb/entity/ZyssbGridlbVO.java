/*
 * One main tax-source grid row: adjusted reduction, payable, paid and due amounts, taxable sales
 * amount and volume, applicable rate, item code and three period-style codes. All numbers are
 * boxed Double, so an unset amount reads null rather than 0.0. The primitive doubles in the
 * sibling row classes read 0.0 instead.
 */
package com.torvedor.nmsy.wb.entity;

//主要税源
public class ZyssbGridlbVO {

	//调整减免税额
	private Double bqjmse;
	//调整后应补（退）税额
	private Double bqybtse;
	//调整后已缴税额
	private Double bqyjse;
	//调整后应纳税额
	private Double bqynse;
	//计税销售额
	private Double jsxse;
	//计税销售量
	private Double jsxsl;
	/**
	 * nsqxDm, sbqxDm and jkqxDm are separate code strings; no link among them is enforced here.
	 */
	private String nsqxDm;
	private String sbqxDm;
	//税率
	private Double sysl;
	//征收主品目代码
	private String zspmDm;
	//征税率或核定税率名
	private Double zslhhsb;
	private String jkqxDm;	
	/**
	 * Returns null when never set, and unboxing that null into double arithmetic throws
	 * NullPointerException, so callers should check first.
	 */
	public Double getBqjmse() {
		return bqjmse;
	}
	public Double getBqybtse() {
		return bqybtse;
	}
	public Double getBqyjse() {
		return bqyjse;
	}
	public Double getBqynse() {
		return bqynse;
	}
	public Double getJsxse() {
		return jsxse;
	}
	public Double getJsxsl() {
		return jsxsl;
	}
	public Double getSysl() {
		return sysl;
	}
	public Double getZslhhsb() {
		return zslhhsb;
	}
	public String getJkqxDm() {
		return jkqxDm;
	}
	public String getNsqxDm() {
		return nsqxDm;
	}
	public String getSbqxDm() {
		return sbqxDm;
	}
	public String getZspmDm() {
		return zspmDm;
	}
	/**
	 * Accepts null as well as a number, and it is stored as is, so a caller can clear an amount
	 * back to unset.
	 */
	public void setBqjmse(Double bqjmse) {
		this.bqjmse = bqjmse;
	}
	public void setBqybtse(Double bqybtse) {
		this.bqybtse = bqybtse;
	}
	public void setBqyjse(Double bqyjse) {
		this.bqyjse = bqyjse;
	}
	public void setBqynse(Double bqynse) {
		this.bqynse = bqynse;
	}
	public void setJsxse(Double jsxse) {
		this.jsxse = jsxse;
	}
	public void setJsxsl(Double jsxsl) {
		this.jsxsl = jsxsl;
	}
	public void setJkqxDm(String jkqxDm) {
		this.jkqxDm = jkqxDm;
	}
	public void setNsqxDm(String nsqxDm) {
		this.nsqxDm = nsqxDm;
	}
	public void setSbqxDm(String sbqxDm) {
		this.sbqxDm = sbqxDm;
	}
	public void setSysl(Double sysl) {
		this.sysl = sysl;
	}
	public void setZslhhsb(Double zslhhsb) {
		this.zslhhsb = zslhhsb;
	}
	public void setZspmDm(String zspmDm) {
		this.zspmDm = zspmDm;
	}

	
}
