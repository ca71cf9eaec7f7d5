/*
 * Pairs a djxh registration sequence number with a zspmDm code; FjsVO keeps a list of these in
 * JmxxGridlbList.
 */
package com.torvedor.nmsy.wb.entity;

public class JmxxGridlb {
	/**
	 * 登记序号
	 */
	private String djxh;
	/**
	 * 征收品目代码
	 */
	private String zspmDm;

	public String getDjxh() {
		return djxh;
	}

	public String getZspmDm() {
		return zspmDm;
	}

	public void setDjxh(String djxh) {
		this.djxh = djxh;
	}

	public void setZspmDm(String zspmDm) {
		this.zspmDm = zspmDm;
	}

}
