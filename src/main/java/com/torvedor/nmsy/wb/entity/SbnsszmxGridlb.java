/*
 * Holds a single zspmDm string, null until set, with plain accessors.
 */
package com.torvedor.nmsy.wb.entity;

public class SbnsszmxGridlb {

	private String zspmDm;

	public String getZspmDm() {
		return zspmDm;
	}

	public void setZspmDm(String zspmDm) {
		this.zspmDm = zspmDm;
	}


}
