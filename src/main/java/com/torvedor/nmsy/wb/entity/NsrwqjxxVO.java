/*
 * Holds one record's dates, amounts, codes and names, all as plain strings moved through getters
 * and setters with no parsing or checks. Several values come as a Dm code beside an Mc name (sbfs,
 * sksx, skzl, yzpzzl, zspm, zsxm). Each half is set on its own, so nothing keeps a code and its
 * name in step. Amounts such as ybtse are also text, so sums and comparisons need parsing first,
 * and the caller must handle empty or null values.
 */
package com.torvedor.nmsy.wb.entity;

public class NsrwqjxxVO {

	/**
	 * Stored as given with no format check; nothing in this class interprets it.
	 */
	private String jkqx;

	/**
	 * 申报日期
	 */
	private String nssbrq;

	/**
	 * 申报方式代码
	 */
	private String sbfsDm;

	/**
	 * 申报方式名称
	 */
	private String sbfsMc;

	/**
	 * 税款所属期起
	 */
	private String skssqq;

	/**
	 * 税款所属期止
	 */
	private String skssqz;

	/**
	 * sksxDm and sksxMc, like skzlDm and skzlMc below, are independent fields: setting one never
	 * updates the other.
	 */
	private String sksxDm;

	private String sksxMc;

	private String skzlDm;

	private String skzlMc;

	/**
	 * 应补（退）税额
	 */
	private String ybtse;

	/**
	 * Text like ybtse, so both must be parsed before subtracting or comparing, because string
	 * order differs from numeric order: "9" sorts after "10".
	 */
	private String yjse;

	private String yzfsrq;

	private String yzpzmxxh;

	private String yzpzxh;

	/**
	 * yzpzzlDm and yzpzzlMc follow the same pattern of a separately set code and name.
	 */
	private String yzpzzlDm;

	private String yzpzzlMc;

	private String znjLrExt;

	private String znorJfkorLxExt;

	/**
	 * 征收品目代码
	 */
	private String zspmDm;

	/**
	 * 征收品目名称
	 */
	private String zspmMc;

	/**
	 * An opaque string; this class neither generates nor validates it.
	 */
	private String zsuuid;

	/**
	 * 征收项目代码
	 */
	private String zsxmDm;

	/**
	 * 征收项目名称
	 */
	private String zsxmMc;

	public String getJkqx() {
		return jkqx;
	}

	public String getNssbrq() {
		return nssbrq;
	}

	public String getSbfsDm() {
		return sbfsDm;
	}

	public String getSbfsMc() {
		return sbfsMc;
	}

	public String getSkssqq() {
		return skssqq;
	}

	public String getSkssqz() {
		return skssqz;
	}

	public String getSksxDm() {
		return sksxDm;
	}

	public String getSksxMc() {
		return sksxMc;
	}

	public String getSkzlDm() {
		return skzlDm;
	}

	public String getSkzlMc() {
		return skzlMc;
	}

	public String getYbtse() {
		return ybtse;
	}

	public String getYjse() {
		return yjse;
	}

	public String getYzfsrq() {
		return yzfsrq;
	}

	public String getYzpzmxxh() {
		return yzpzmxxh;
	}

	public String getYzpzxh() {
		return yzpzxh;
	}

	public String getYzpzzlDm() {
		return yzpzzlDm;
	}

	public String getYzpzzlMc() {
		return yzpzzlMc;
	}

	public String getZnjLrExt() {
		return znjLrExt;
	}

	public String getZnorJfkorLxExt() {
		return znorJfkorLxExt;
	}

	public String getZspmDm() {
		return zspmDm;
	}

	public String getZspmMc() {
		return zspmMc;
	}

	public String getZsuuid() {
		return zsuuid;
	}

	public String getZsxmDm() {
		return zsxmDm;
	}

	public String getZsxmMc() {
		return zsxmMc;
	}

	public void setJkqx(String jkqx) {
		this.jkqx = jkqx;
	}

	public void setNssbrq(String nssbrq) {
		this.nssbrq = nssbrq;
	}

	public void setSbfsDm(String sbfsDm) {
		this.sbfsDm = sbfsDm;
	}

	public void setSbfsMc(String sbfsMc) {
		this.sbfsMc = sbfsMc;
	}

	public void setSkssqq(String skssqq) {
		this.skssqq = skssqq;
	}

	/**
	 * Accepts any string, including one earlier than skssqq, because no range check is made
	 * between the two period bounds.
	 */
	public void setSkssqz(String skssqz) {
		this.skssqz = skssqz;
	}

	public void setSksxDm(String sksxDm) {
		this.sksxDm = sksxDm;
	}

	public void setSksxMc(String sksxMc) {
		this.sksxMc = sksxMc;
	}

	public void setSkzlDm(String skzlDm) {
		this.skzlDm = skzlDm;
	}

	public void setSkzlMc(String skzlMc) {
		this.skzlMc = skzlMc;
	}

	public void setYbtse(String ybtse) {
		this.ybtse = ybtse;
	}

	public void setYjse(String yjse) {
		this.yjse = yjse;
	}

	public void setYzfsrq(String yzfsrq) {
		this.yzfsrq = yzfsrq;
	}

	public void setYzpzmxxh(String yzpzmxxh) {
		this.yzpzmxxh = yzpzmxxh;
	}

	public void setYzpzxh(String yzpzxh) {
		this.yzpzxh = yzpzxh;
	}

	public void setYzpzzlDm(String yzpzzlDm) {
		this.yzpzzlDm = yzpzzlDm;
	}

	public void setYzpzzlMc(String yzpzzlMc) {
		this.yzpzzlMc = yzpzzlMc;
	}

	public void setZnjLrExt(String znjLrExt) {
		this.znjLrExt = znjLrExt;
	}

	public void setZnorJfkorLxExt(String znorJfkorLxExt) {
		this.znorJfkorLxExt = znorJfkorLxExt;
	}

	public void setZspmDm(String zspmDm) {
		this.zspmDm = zspmDm;
	}

	public void setZspmMc(String zspmMc) {
		this.zspmMc = zspmMc;
	}

	public void setZsuuid(String zsuuid) {
		this.zsuuid = zsuuid;
	}

	public void setZsxmDm(String zsxmDm) {
		this.zsxmDm = zsxmDm;
	}

	public void setZsxmMc(String zsxmMc) {
		this.zsxmMc = zsxmMc;
	}

}
