/*
 * Serializable record of one tax reduction or exemption nature: its code and name, the related tax
 * matter code and name, and the levy project code.
 */
package com.torvedor.nmsy.wb.entity;

import java.io.Serializable;

//税收减免性质
public class SsjmxzVO implements Serializable{

	//税收减免性质名称
	public String SSJMXZMC;
	//税收减免性质代码
	public String SSJMXZ_DM;
	//税务事项名称
	public String SWSXMC;
	//税务事项代码
	public String SWSX_DM;
	//征收项目代码
	public String ZSXM_DM;
	/**
	 * The fields are public and also wrapped by these accessors, so either path can change them;
	 * setters store the argument unchanged, null included.
	 */
	public String getSSJMXZMC() {
		return SSJMXZMC;
	}
	public String getSSJMXZ_DM() {
		return SSJMXZ_DM;
	}
	public String getSWSXMC() {
		return SWSXMC;
	}
	public String getSWSX_DM() {
		return SWSX_DM;
	}
	public String getZSXM_DM() {
		return ZSXM_DM;
	}
	public void setSSJMXZMC(String ssjmxzmc) {
		SSJMXZMC = ssjmxzmc;
	}
	public void setSSJMXZ_DM(String ssjmxzDm) {
		SSJMXZ_DM = ssjmxzDm;
	}
	public void setSWSXMC(String swsxmc) {
		SWSXMC = swsxmc;
	}
	public void setSWSX_DM(String swsxDm) {
		SWSX_DM = swsxDm;
	}
	public void setZSXM_DM(String zsxmDm) {
		ZSXM_DM = zsxmDm;
	}
}
