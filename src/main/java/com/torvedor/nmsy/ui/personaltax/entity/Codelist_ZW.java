/*
 * Holds one job-position code and its name as read-only strings.
 */
package com.torvedor.nmsy.ui.personaltax.entity;

import java.io.Serializable;

/**
 * 职务代码表
 */
public class Codelist_ZW implements Serializable {
	private String ZWQK_DM;	//职务情况代码
	private String ZWQKMC;	//职务情况名称

	public String getZWQK_DM() {
		return ZWQK_DM;
	}
	public String getZWQKMC() {
		return ZWQKMC;
	}
}
