/*
 * Holds a code and a name as private strings, read and written only through plain getters and
 * setters.
 */
package com.torvedor.nmsy.wb.entity;

public class Sbzl {

	private String SBBZL_DM;
	private String SBBZL_MC;
	public String getSBBZL_DM() {
		return SBBZL_DM;
	}
	public String getSBBZL_MC() {
		return SBBZL_MC;
	}
	public void setSBBZL_DM(String sbbzlDm) {
		SBBZL_DM = sbbzlDm;
	}
	public void setSBBZL_MC(String sbbzlMc) {
		SBBZL_MC = sbbzlMc;
	}
}
