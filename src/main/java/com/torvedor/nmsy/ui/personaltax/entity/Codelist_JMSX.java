/*
 * Holds one row of the tax-matter code table: a code and its display name, stored as given with no
 * validation.
 */
package com.torvedor.nmsy.ui.personaltax.entity;

import java.io.Serializable;

/**
 * 减免事项代码表
 */
public class Codelist_JMSX implements Serializable {
	private String SWSX_DM;	//税务事项代码
	private String SWSX_MC;	//税务事项名称

	public String getSWSX_DM() {
		return SWSX_DM;
	}
	public String getSWSX_MC() {
		return SWSX_MC;
	}
	public void setSWSX_DM(String SWSX_DM) {
		this.SWSX_DM = SWSX_DM;
	}
	public void setSWSX_MC(String SWSX_MC) {
		this.SWSX_MC = SWSX_MC;
	}
}
