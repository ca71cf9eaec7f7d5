/*
 * Pairs a primary-key int, which reads 0 until setId is called, with a levy item string, using
 * plain getters and setters.
 */
package com.torvedor.nmsy.wb.entity;

public class SbzysVO {
	//主键
	private int id;
	// 征收品目
	private String zspm;

	public int getId() {
		return id;
	}

	public String getZspm() {
		return zspm;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setZspm(String zspm) {
		this.zspm = zspm;
	}
}
