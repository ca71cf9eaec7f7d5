/*
 * Holds one code and its name as two public strings, readable directly or through getters and
 * setters that do no checking.
 */
package com.torvedor.nmsy.wb.entity;

public class Dzbzdszl {
	public String DZBZDSZL_DM;
	public String DZBZDSZL_MC;

	public String getDZBZDSZL_DM() {
		return this.DZBZDSZL_DM;
	}

	public String getDZBZDSZL_MC() {
		return this.DZBZDSZL_MC;
	}

	public void setDZBZDSZL_DM(String DZBZDSZL_DM) {
		this.DZBZDSZL_DM = DZBZDSZL_DM;
	}

	public void setDZBZDSZL_MC(String DZBZDSZL_MC) {
		this.DZBZDSZL_MC = DZBZDSZL_MC;
	}
}
