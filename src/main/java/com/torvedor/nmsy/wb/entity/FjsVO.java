/*
 * Carries one row of amounts, codes and flags, plus two attached lists, with no logic beyond plain
 * accessors. The amounts are primitive doubles that start at 0.0, but sl and zzsmdse are kept as
 * strings, so callers must parse those themselves. The two Boolean flags start differently: isEdit
 * is null until set, while isDel starts false.
 */
package com.torvedor.nmsy.wb.entity;

import java.util.List;

public class FjsVO {

	private double hj;
	private double xfs;
	private double ybzzs;
	private double yys;
	private double mdse;
	private double jmse;
	private double bqyjse;
	private double bqybtse;
	private double bqynsfe;
	/**
	 * Null until set, so unboxing getIsEdit() into a boolean on a fresh object throws
	 * NullPointerException.
	 */
	private Boolean isEdit;
	/**
	 * Starts false, but setIsDel accepts null, and after that unboxing fails the same way as for
	 * isEdit.
	 */
	private Boolean isDel = false;
	private String rdpzuuid;
	private String zzsmdse;
	private String zsxmDm;
	private String zspmDm;

	private String sl;

	/**
	 * Public, so it can be replaced without the setter. The bean property from getJmxxGridlbList
	 * is jmxxGridlbList, while this field keeps the capital J, so field-based and property-based
	 * access see different names.
	 */
	public List<JmxxGridlb> JmxxGridlbList;
	
	public List<SsjmxzVO> SsjmxzVOList;
	
	private String jmxzDm;
	private String nsqxDm;
	/**
	 * Protected, so subclasses and classes in this package can read or write it without the
	 * accessors.
	 */
	protected String ssjmxzDm;
	
	
	public double getBqybtse() {
		return bqybtse;
	}
	public double getBqyjse() {
		return bqyjse;
	}
	public double getBqynsfe() {
		return bqynsfe;
	}
	public double getHj() {
		return hj;
	}
	public Boolean getIsDel() {
		return isDel;
	}
	public Boolean getIsEdit() {
		return isEdit;
	}
	public double getJmse() {
		return jmse;
	}
	public List<JmxxGridlb> getJmxxGridlbList() {
		return JmxxGridlbList;
	}
	public String getJmxzDm() {
		return jmxzDm;
	}
	public double getMdse() {
		return mdse;
	}
	public String getNsqxDm() {
		return nsqxDm;
	}
	public String getRdpzuuid() {
		return rdpzuuid;
	}
	public String getSl() {
		return sl;
	}
	
	public String getSsjmxzDm() {
		return ssjmxzDm;
	}
	public List<SsjmxzVO> getSsjmxzVOList() {
		return SsjmxzVOList;
	}
	public double getXfs() {
		return xfs;
	}
	public double getYbzzs() {
		return ybzzs;
	}
	public double getYys() {
		return yys;
	}
	public String getZspmDm() {
		return zspmDm;
	}
	public String getZspmMc() {
		return ZspmMc;
	}
	public String getZsxmDm() {
		return zsxmDm;
	}
	public String getZsxmMc() {
		return ZsxmMc;
	}
	
	public String getZzsmdse() {
		return zzsmdse;
	}
	private String ZspmMc;
	private String ZsxmMc;
	
	public void setBqybtse(double bqybtse) {
		this.bqybtse = bqybtse;
	}
	public void setBqyjse(double bqyjse) {
		this.bqyjse = bqyjse;
	}
	public void setBqynsfe(double bqynsfe) {
		this.bqynsfe = bqynsfe;
	}
	public void setHj(double hj) {
		this.hj = hj;
	}
	public void setIsDel(Boolean isDel) {
		this.isDel = isDel;
	}
	public void setIsEdit(Boolean isEdit) {
		this.isEdit = isEdit;
	}
	public void setJmse(double jmse) {
		this.jmse = jmse;
	}
	/**
	 * Stores the caller's own list rather than a copy, so later changes to that list show up here
	 * too.
	 */
	public void setJmxxGridlbList(List<JmxxGridlb> jmxxGridlbList) {
		JmxxGridlbList = jmxxGridlbList;
	}
	public void setJmxzDm(String jmxzDm) {
		this.jmxzDm = jmxzDm;
	}
	public void setMdse(double mdse) {
		this.mdse = mdse;
	}
	public void setNsqxDm(String nsqxDm) {
		this.nsqxDm = nsqxDm;
	}
	public void setRdpzuuid(String rdpzuuid) {
		this.rdpzuuid = rdpzuuid;
	}
	public void setSl(String sl) {
		this.sl = sl;
	}
	
	public void setSsjmxzDm(String ssjmxzDm) {
		this.ssjmxzDm = ssjmxzDm;
	}
	public void setSsjmxzVOList(List<SsjmxzVO> ssjmxzVOList) {
		SsjmxzVOList = ssjmxzVOList;
	}
	public void setXfs(double xfs) {
		this.xfs = xfs;
	}
	public void setYbzzs(double ybzzs) {
		this.ybzzs = ybzzs;
	}
	public void setYys(double yys) {
		this.yys = yys;
	}
	public void setZspmDm(String zspmDm) {
		this.zspmDm = zspmDm;
	}
	public void setZspmMc(String zspmMc) {
		ZspmMc = zspmMc;
	}
	public void setZsxmDm(String zsxmDm) {
		this.zsxmDm = zsxmDm;
	}
	public void setZsxmMc(String zsxmMc) {
		ZsxmMc = zsxmMc;
	}
	
	public void setZzsmdse(String zzsmdse) {
		this.zzsmdse = zzsmdse;
	}

}
