/*
 * Holds one row of the relief-nature code table. It has getters only, so nothing in this class
 * assigns its two fields.
 */
package com.torvedor.nmsy.ui.personaltax.entity;

import java.io.Serializable;

/**
 * 减免性质代码表
 */
public class Codelist_JMXZ implements Serializable {
	private String JMXZ_MC;	//减免性质名称
	private String JMXZ_DM;	//减免性质代码

	public String getJMXZ_MC() {
		return JMXZ_MC;
	}
	public String getJMXZ_DM() {
		return JMXZ_DM;
	}
}
