/*
 * Holds one person-status code and its name, with getters only.
 */
package com.torvedor.nmsy.ui.personaltax.entity;

import java.io.Serializable;

/**
 * 人员状态代码表
 */
public class Codelist_RYZT implements Serializable {
	private String RYZT_DM;	//人员状态代码
	private String RYZT_MC;	//人员状态名称

	public String getRYZT_DM() {
		return RYZT_DM;
	}
	public String getRYZT_MC() {
		return RYZT_MC;
	}
}
