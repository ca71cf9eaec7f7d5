/*
 * Wraps a single levy item code in a protected field with a plain getter and setter.
 */
package com.torvedor.nmsy.wb.entity;

//征收品目列表
public class ZspmGridlbVO{

	//征收品目代码
	protected String zspmDm;
	public String getZspmDm() {
		return zspmDm;
	}
	public void setZspmDm(String zspmDm) {
		this.zspmDm = zspmDm;
	}
	
	
}
