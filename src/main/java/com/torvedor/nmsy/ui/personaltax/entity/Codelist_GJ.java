/*
 * Holds one row of the country or region code table as plain strings. It declares no
 * serialVersionUID, so the computed one changes whenever the fields change.
 */
package com.torvedor.nmsy.ui.personaltax.entity;

import java.io.Serializable;

/**
 * 国家或地区代码表
 */
public class Codelist_GJ implements Serializable {
	private String GJHDQSZ_DM;	//国家或地区数字代码
	private String GJHDQJC;	//国家或地区简称
	private String GJHDQLZM_DM;	//国家或地区两字母代码

	public String getGJHDQSZ_DM() {
		return GJHDQSZ_DM;
	}
	public String getGJHDQJC() {
		return GJHDQJC;
	}
	public void setGJHDQSZ_DM(String GJHDQSZ_DM) {
		this.GJHDQSZ_DM = GJHDQSZ_DM;
	}
	public void setGJHDQJC(String GJHDQJC) {
		this.GJHDQJC = GJHDQJC;
	}
	public void setGJHDQLZM_DM(String GJHDQLZM_DM) {
		this.GJHDQLZM_DM = GJHDQLZM_DM;
	}
}
