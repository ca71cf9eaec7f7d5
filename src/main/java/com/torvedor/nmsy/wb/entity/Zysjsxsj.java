/*
 * Holds one VAT-case row for a levy item and sub-item: unit code, approved rate, reduction amount,
 * reduction sales amount and volume, reduction rate, a finished-goods flag, a reduction-nature
 * code, edit and delete flags, and a public list of reduction-nature details. The methods only
 * read and assign fields, and no amount is computed from another here. Some fields are declared
 * after the accessors, which makes no difference in Java.
 */
package com.torvedor.nmsy.wb.entity;

import java.util.List;

//增值税即（征收项目数据特定业务）  ----增值税时
public class Zysjsxsj{

	//计量单位
	private String JLDW_DM;
	//核定税率（%）
	private double SLHDWSE;
	//征收品目代码
	private String ZSPM_DM;
	//征收品目名称
	private String ZSPM_MC;
	//征收子目代码
	private String ZSZM_DM;
	//征收子目名称
	private String ZSZM_MC;
	//是否编辑
	private Boolean isEdit;
	//是否删除
	private Boolean isDel = false;
	/**
	 * bqjmse and the other reduction figures are primitive doubles declared near the end of the
	 * class, so they read 0.0 until set.
	 */
	public double getBqjmse() {
		return bqjmse;
	}
	
	public String getCJCLBZ() {
		return CJCLBZ;
	}
	/**
	 * isDel starts false from its initializer while isEdit starts null, so getIsEdit can return
	 * null and unboxing it would throw NullPointerException.
	 */
	public Boolean getIsDel() {
		return isDel;
	}
	public Boolean getIsEdit() {
		return isEdit;
	}
	public String getJLDW_DM() {
		return JLDW_DM;
	}
	public double getJmxse() {
		return jmxse;
	}
	public double getJmxsl() {
		return jmxsl;
	}
	public String getJmxzDm() {
		return jmxzDm;
	}
	/**
	 * Returns the reduction rate exactly as it was set; nothing here checks its range or whether
	 * it is a fraction or a percentage.
	 */
	public double getJzbl() {
		return jzbl;
	}
	/**
	 * The field comment marks this as a percentage, and it is stored as given; this class does no
	 * scaling by 100.
	 */
	public double getSLHDWSE() {
		return SLHDWSE;
	}
	public List<SsjmxzVO> getSsjmxzVOList() {
		return SsjmxzVOList;
	}
	public String getZSPM_DM() {
		return ZSPM_DM;
	}
	public String getZSPM_MC() {
		return ZSPM_MC;
	}
	public String getZSZM_DM() {
		return ZSZM_DM;
	}
	public String getZSZM_MC() {
		return ZSZM_MC;
	}
	public void setBqjmse(double bqjmse) {
		this.bqjmse = bqjmse;
	}
	public void setCJCLBZ(String cJCLBZ) {
		CJCLBZ = cJCLBZ;
	}
	public void setIsDel(Boolean isDel) {
		this.isDel = isDel;
	}
	public void setIsEdit(Boolean isEdit) {
		this.isEdit = isEdit;
	}
	public void setJLDW_DM(String jLDWDM) {
		JLDW_DM = jLDWDM;
	}
	public void setJmxse(double jmxse) {
		this.jmxse = jmxse;
	}
	public void setJmxsl(double jmxsl) {
		this.jmxsl = jmxsl;
	}
	public void setJmxzDm(String jmxzDm) {
		this.jmxzDm = jmxzDm;
	}
	public void setJzbl(double jzbl) {
		this.jzbl = jzbl;
	}
	public void setSLHDWSE(double sLHDWSE) {
		SLHDWSE = sLHDWSE;
	}
	/**
	 * Stores the list reference itself, so later changes to the caller's list show up here; the
	 * public field can also be replaced directly.
	 */
	public void setSsjmxzVOList(List<SsjmxzVO> ssjmxzVOList) {
		SsjmxzVOList = ssjmxzVOList;
	}
	public void setZSPM_DM(String zSPMDM) {
		ZSPM_DM = zSPMDM;
	}
	public void setZSPM_MC(String zSPMMC) {
		ZSPM_MC = zSPMMC;
	}
	public void setZSZM_DM(String zSZMDM) {
		ZSZM_DM = zSZMDM;
	}
	public void setZSZM_MC(String zSZMMC) {
		ZSZM_MC = zSZMMC;
	}
	
	//本期减免税额
	private double bqjmse;
	//成品标志
	private String CJCLBZ;
	//减免税销售额
	private double jmxse;
	//减免税销售量
	private double jmxsl;
	//减征率
	private double jzbl;
	//减免性质代码
	private String jmxzDm;
	//税收减免性质信息
	public List<SsjmxzVO> SsjmxzVOList;
}
