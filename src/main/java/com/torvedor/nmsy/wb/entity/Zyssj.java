/*
 * Holds one main tax-source row for stamp duty and similar taxes. It has levy item and sub-item
 * codes and names, a unit code and unit tax, a finished-goods flag, and double amounts and volumes
 * for sales, concession limits and prepayment. Every accessor returns or assigns one field with no
 * calculation, so no figure is derived from another inside this class. Callers must keep the
 * amounts consistent with one another.
 */
package com.torvedor.nmsy.wb.entity;

//主要税源  -----印花税等税时
public class Zyssj{

	//是否编辑
	private Boolean isEdit;
	//是否删除
	private Boolean isDel = false;
	//计量单位
	private String JLDW_DM;
	//单位税额
	private double SLHDWSE;
	//是否成品
	private String CJCLBZ;
	//平均销售额
	private double PJXKB;
	//计税销售额
	private double jkxse;
	//计税销售量
	private double jkxsl;
	//享受14%备案优惠开票限额（元）
	private double jkhswykdxsl;
	//享受14%减免政策备案优惠开票限额(元）
	private double jkzswykdxse;
	//享受优惠的差额
	private double yxkjdwgkgjje;
	//税额
	private double jsxse;
	//销售量
	private double jsxsl;
	//预征率
	private double ykxsl;
	//预征额
	private double ykxse;
	//其中：享受优惠的预征额
	private double yxkjyzf;
	//征收品目代码
	private String ZSPM_DM;
	//征收品目名称
	private String ZSPM_MC;
	//征收子目代码
	private String ZSZM_DM;
	//征收子目名称
	private String ZSZM_MC;
	private String ZSDXLB;
	//增值税税率或单位税额
	private double ZSLHHSB;

	/**
	 * Every amount field is a primitive double and reads 0.0 until set; of the two flags, isEdit
	 * starts null while isDel starts false.
	 */
	public String getCJCLBZ() {
		return CJCLBZ;
	}

	public Boolean getIsDel() {
		return isDel;
	}

	/**
	 * Returns null until setIsEdit is called, so unboxing it in a condition would throw
	 * NullPointerException.
	 */
	public Boolean getIsEdit() {
		return isEdit;
	}

	public String getJLDW_DM() {
		return JLDW_DM;
	}

	public double getJkhswykdxsl() {
		return jkhswykdxsl;
	}

	public double getJkxse() {
		return jkxse;
	}

	public double getJkxsl() {
		return jkxsl;
	}

	public double getJkzswykdxse() {
		return jkzswykdxse;
	}

	public double getJsxse() {
		return jsxse;
	}

	public double getJsxsl() {
		return jsxsl;
	}

	public double getPJXKB() {
		return PJXKB;
	}

	public double getSLHDWSE() {
		return SLHDWSE;
	}

	/**
	 * ykxse is stored separately from ykxsl and the sales figures; this getter does not recompute
	 * it from them.
	 */
	public double getYkxse() {
		return ykxse;
	}

	public double getYkxsl() {
		return ykxsl;
	}

	public double getYxkjdwgkgjje() {
		return yxkjdwgkgjje;
	}

	public double getYxkjyzf() {
		return yxkjyzf;
	}

	public String getZSDXLB() {
		return ZSDXLB;
	}

	public double getZSLHHSB() {
		return ZSLHHSB;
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

	public void setCJCLBZ(String cJCLBZ) {
		CJCLBZ = cJCLBZ;
	}

	/**
	 * Accepts null, which replaces the false default and makes getIsDel return null.
	 */
	public void setIsDel(Boolean isDel) {
		this.isDel = isDel;
	}

	public void setIsEdit(Boolean isEdit) {
		this.isEdit = isEdit;
	}

	public void setJLDW_DM(String jLDWDM) {
		JLDW_DM = jLDWDM;
	}

	public void setJkhswykdxsl(double jkhswykdxsl) {
		this.jkhswykdxsl = jkhswykdxsl;
	}

	public void setJkxse(double jkxse) {
		this.jkxse = jkxse;
	}

	public void setJkxsl(double jkxsl) {
		this.jkxsl = jkxsl;
	}

	public void setJkzswykdxse(double jkzswykdxse) {
		this.jkzswykdxse = jkzswykdxse;
	}

	public void setJsxse(double jsxse) {
		this.jsxse = jsxse;
	}

	public void setJsxsl(double jsxsl) {
		this.jsxsl = jsxsl;
	}

	public void setPJXKB(double pJXKB) {
		PJXKB = pJXKB;
	}

	public void setSLHDWSE(double sLHDWSE) {
		SLHDWSE = sLHDWSE;
	}

	public void setYkxse(double ykxse) {
		this.ykxse = ykxse;
	}

	public void setYkxsl(double ykxsl) {
		this.ykxsl = ykxsl;
	}

	public void setYxkjdwgkgjje(double yxkjdwgkgjje) {
		this.yxkjdwgkgjje = yxkjdwgkgjje;
	}

	public void setYxkjyzf(double yxkjyzf) {
		this.yxkjyzf = yxkjyzf;
	}

	public void setZSDXLB(String zSDXLB) {
		ZSDXLB = zSDXLB;
	}

	/**
	 * Per its field comment this one double holds either a rate or a unit tax amount, and nothing
	 * in the class says which of the two applies.
	 */
	public void setZSLHHSB(double zSLHHSB) {
		ZSLHHSB = zSLHHSB;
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
	
}
