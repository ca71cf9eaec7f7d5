/*
 * Holds one bracket of the individual income tax rate table. It carries the bracket's bounds, rate
 * and quick deduction, plus the levy item and sub-item codes the bracket applies to. Every value
 * is a string, so any numeric use needs parsing by the caller.
 */
package com.torvedor.nmsy.ui.personaltax.entity;

import java.io.Serializable;

/**
 * 个人所得税税率表
 */
public class Codelist_SL1 implements Serializable {
	/**
	 * Both bounds are strings, and nothing here checks that the lower one is below the upper or
	 * that either is numeric.
	 */
	private String FDXX;	//分段下限
	private String FDSX;	//分段上限
	private String SL_1;	//税率
	private String SSKCS;	//速算扣除数
	private String ZSXM_DM;	//征收项目代码
	private String ZSPM_DM;	//征收品目代码

	public String getFDXX() {
		return FDXX;
	}
	public String getFDSX() {
		return FDSX;
	}
	public String getSL_1() {
		return SL_1;
	}
	public String getSSKCS() {
		return SSKCS;
	}
	public String getZSXM_DM() {
		return ZSXM_DM;
	}
	public String getZSPM_DM() {
		return ZSPM_DM;
	}
	public void setFDXX(String FDXX) {
		this.FDXX = FDXX;
	}
	public void setFDSX(String FDSX) {
		this.FDSX = FDSX;
	}
	public void setSL_1(String SL_1) {
		this.SL_1 = SL_1;
	}
	public void setSSKCS(String SSKCS) {
		this.SSKCS = SSKCS;
	}
	public void setZSXM_DM(String ZSXM_DM) {
		this.ZSXM_DM = ZSXM_DM;
	}
	public void setZSPM_DM(String ZSPM_DM) {
		this.ZSPM_DM = ZSPM_DM;
	}
}
