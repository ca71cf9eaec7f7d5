/*
 * Carries one concession row: levy project and levy item codes and names, several double amounts,
 * edit and delete flags, and three public lists of reduction, prepayment and reduction-nature
 * details. Each getter returns its field as stored and each setter assigns it directly, with no
 * arithmetic linking the amounts. Any relation among them has to be kept by the code that fills
 * this object. The lists are stored and returned by reference, so changes made through a returned
 * list show up in this object.
 */
package com.torvedor.nmsy.wb.entity;

import java.util.List;

//优惠
public class YhsVO{
	
	//税收减免性质代码
	protected String ssjmxzDm;
	
	/**
	 * Primitive doubles start at 0.0, so an amount that was never set reads as zero rather than
	 * null and looks the same as a real zero.
	 */
	private double jsje;
	private double sl1;
	//减免税额
	private double jmse;
	private double bqybtse;
	private double hdbl;
	private double hdse;
	//减免性质代码
	private String jmxzDm;
	//征收项目代码
	private String zsxmDm;
	//征收项目名称
	private String ZsxmMc;
	//征收品目代码
	private String zspmDm;
	//征收品目名称
	private String ZspmMc;
	private double bqynsfe;
	private double bqyjse;
	private String nsqxDm;
	//是否编辑
	private Boolean isEdit;
	//是否删除
	private Boolean isDel = false;
	/**
	 * Stored as an opaque String; nothing here generates it or checks its format.
	 */
	private String rdpzuuid;
	
	public double getBqybtse() {
		return bqybtse;
	}
	public double getBqyjse() {
		return bqyjse;
	}
	public double getBqynsfe() {
		return bqynsfe;
	}
	public double getHdbl() {
		return hdbl;
	}
	public double getHdse() {
		return hdse;
	}
	/**
	 * Starts as false from its initializer, but setIsDel accepts null, and after that unboxing
	 * this result throws NullPointerException.
	 */
	public Boolean getIsDel() {
		return isDel;
	}
	/**
	 * Returns null until setIsEdit is called, because isEdit has no initializer; using it directly
	 * in a boolean test would then throw NullPointerException.
	 */
	public Boolean getIsEdit() {
		return isEdit;
	}
	public double getJmse() {
		return jmse;
	}
	/**
	 * Reads the public list field declared at the end of the class; it is null until a setter or a
	 * direct assignment supplies a list.
	 */
	public List<JmxxGridlb> getJmxxGridlbList() {
		return JmxxGridlbList;
	}
	
	public String getJmxzDm() {
		return jmxzDm;
	}
	public double getJsje() {
		return jsje;
	}
	public String getNsqxDm() {
		return nsqxDm;
	}
	public String getRdpzuuid() {
		return rdpzuuid;
	}
	public double getSl1() {
		return sl1;
	}

	
	/**
	 * ssjmxzDm is protected, so subclasses and classes in this package can also change it without
	 * this setter.
	 */
	public String getSsjmxzDm() {
		return ssjmxzDm;
	}
	public List<SsjmxzVO> getSsjmxzVOList() {
		return SsjmxzVOList;
	}
	public List<YjxxGridlb> getYjxxGridlbList() {
		return YjxxGridlbList;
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
	public void setBqybtse(double bqybtse) {
		this.bqybtse = bqybtse;
	}
	public void setBqyjse(double bqyjse) {
		this.bqyjse = bqyjse;
	}
	public void setBqynsfe(double bqynsfe) {
		this.bqynsfe = bqynsfe;
	}
	public void setHdbl(double hdbl) {
		this.hdbl = hdbl;
	}
	public void setHdse(double hdse) {
		this.hdse = hdse;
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
	public void setJmxxGridlbList(List<JmxxGridlb> jmxxGridlbList) {
		JmxxGridlbList = jmxxGridlbList;
	}
	public void setJmxzDm(String jmxzDm) {
		this.jmxzDm = jmxzDm;
	}
	public void setJsje(double jsje) {
		this.jsje = jsje;
	}
	public void setNsqxDm(String nsqxDm) {
		this.nsqxDm = nsqxDm;
	}
	public void setRdpzuuid(String rdpzuuid) {
		this.rdpzuuid = rdpzuuid;
	}
	public void setSl1(double sl1) {
		this.sl1 = sl1;
	}
	public void setSsjmxzDm(String ssjmxzDm) {
		this.ssjmxzDm = ssjmxzDm;
	}
	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to that list are seen
	 * here.
	 */
	public void setSsjmxzVOList(List<SsjmxzVO> ssjmxzVOList) {
		SsjmxzVOList = ssjmxzVOList;
	}
	public void setYjxxGridlbList(List<YjxxGridlb> yjxxGridlbList) {
		YjxxGridlbList = yjxxGridlbList;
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
	//减免信息
	public List<JmxxGridlb> JmxxGridlbList;
	//预缴信息
	public List<YjxxGridlb> YjxxGridlbList;
	//税收减免性质
	public List<SsjmxzVO> SsjmxzVOList;
}
