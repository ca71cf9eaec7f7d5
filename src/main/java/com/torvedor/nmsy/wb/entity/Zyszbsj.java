/*
 * Mutable holder for one row of the resource tax return, with no logic of its own. Codes, names
 * and the flag are strings, while the rate, conversion ratio, taxable quantity, sales and the four
 * tax amounts are doubles. CJCLBZ, ssjmxzDm and isEdit can be set but have no getter in this
 * class.
 */
package com.torvedor.nmsy.wb.entity;

/**
 * 资源税申报表主表数据
 */
public class Zyszbsj {
	private String JLDW_DM;	//计量单位
	private double SLHDWSE;	//实际适用税率或单位税额
	private String ZSPM_DM;	//征收品目代码
	private String ZSPM_MC;	//征收品目名称
	private String ZSZM_DM;	//征收子目代码
	private String ZSZM_MC;	//征收子目名称
	private double ZSLHHSB;	//折算率或换算比
	private String CJCLBZ;	//从价从量标志
	private double jsxsl;	//计税销售量
	private double jsxse;	//计税销售额
	private double bqynse;	//本期应纳税额
	private double bqjmse;	//本期减免税额
	private double bqyjse;	//本期已缴税额
	private double bqybtse;	//本期应补（退）税额
	private String ssjmxzDm;	//减免性质代码
	/**
	 * Boxed, so it stays null until setIsEdit is called.
	 */
	private Boolean isEdit;	//是否编辑
	/**
	 * Starts false, and no method in this class changes it.
	 */
	private Boolean isDel = false;	//是否删除

	public String getJLDW_DM() {
		return JLDW_DM;
	}
	public double getSLHDWSE() {
		return SLHDWSE;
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
	public double getZSLHHSB() {
		return ZSLHHSB;
	}
	public double getJsxsl() {
		return jsxsl;
	}
	public double getJsxse() {
		return jsxse;
	}
	public double getBqynse() {
		return bqynse;
	}
	public double getBqjmse() {
		return bqjmse;
	}
	public double getBqyjse() {
		return bqyjse;
	}
	public double getBqybtse() {
		return bqybtse;
	}
	public Boolean getIsDel() {
		return isDel;
	}
	public void setJLDW_DM(String JLDW_DM) {
		this.JLDW_DM = JLDW_DM;
	}
	public void setSLHDWSE(double SLHDWSE) {
		this.SLHDWSE = SLHDWSE;
	}
	public void setZSPM_DM(String ZSPM_DM) {
		this.ZSPM_DM = ZSPM_DM;
	}
	public void setZSPM_MC(String ZSPM_MC) {
		this.ZSPM_MC = ZSPM_MC;
	}
	public void setZSZM_DM(String ZSZM_DM) {
		this.ZSZM_DM = ZSZM_DM;
	}
	public void setZSZM_MC(String ZSZM_MC) {
		this.ZSZM_MC = ZSZM_MC;
	}
	public void setZSLHHSB(double ZSLHHSB) {
		this.ZSLHHSB = ZSLHHSB;
	}
	public void setCJCLBZ(String CJCLBZ) {
		this.CJCLBZ = CJCLBZ;
	}
	public void setJsxsl(double jsxsl) {
		this.jsxsl = jsxsl;
	}
	public void setJsxse(double jsxse) {
		this.jsxse = jsxse;
	}
	public void setBqynse(double bqynse) {
		this.bqynse = bqynse;
	}
	public void setBqjmse(double bqjmse) {
		this.bqjmse = bqjmse;
	}
	public void setBqyjse(double bqyjse) {
		this.bqyjse = bqyjse;
	}
	public void setBqybtse(double bqybtse) {
		this.bqybtse = bqybtse;
	}
	public void setSsjmxzDm(String ssjmxzDm) {
		this.ssjmxzDm = ssjmxzDm;
	}
	public void setIsEdit(Boolean isEdit) {
		this.isEdit = isEdit;
	}
}
