/*
 * One row of the levy sub-item list, holding a levy item code and a sub-item code as protected
 * strings with plain accessors.
 */
package com.torvedor.nmsy.wb.entity;

//征收子目列表
public class ZszmGridlbVO {

	//征收品目代码
	protected String zspmDm;
	//征收子目代码
	protected String zszmDm;
	public String getZspmDm() {
		return zspmDm;
	}
	public String getZszmDm() {
		return zszmDm;
	}
	public void setZspmDm(String zspmDm) {
		this.zspmDm = zspmDm;
	}
	public void setZszmDm(String zszmDm) {
		this.zszmDm = zszmDm;
	}
	
}
