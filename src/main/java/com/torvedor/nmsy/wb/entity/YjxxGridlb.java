/*
 * One prepayment grid row: the djxh string, the start and end of the tax period as strings, the
 * prepaid balance and the levy item code.
 */
package com.torvedor.nmsy.wb.entity;

//预缴信息Grid（列表）
public class YjxxGridlb {
	private String djxh;
	//预缴税款开始日期（起）
	private String  skssqq;
	//预缴税款结束日期（止）
	private String skssqz;
	//预缴余额
	private double yjye;
	//征收品目代码
	private String zspmDm;
	
	public String getDjxh() {
		return djxh;
	}
	/**
	 * Dates stay as the Strings that were set; no format check is made and the start is not
	 * checked to come before the end.
	 */
	public String getSkssqq() {
		return skssqq;
	}
	public String getSkssqz() {
		return skssqz;
	}
	/**
	 * yjye is a primitive double, so a row that was never given a balance reports 0.0.
	 */
	public double getYjye() {
		return yjye;
	}
	public String getZspmDm() {
		return zspmDm;
	}
	public void setDjxh(String djxh) {
		this.djxh = djxh;
	}
	public void setSkssqq(String skssqq) {
		this.skssqq = skssqq;
	}
	public void setSkssqz(String skssqz) {
		this.skssqz = skssqz;
	}
	public void setYjye(double yjye) {
		this.yjye = yjye;
	}
	public void setZspmDm(String zspmDm) {
		this.zspmDm = zspmDm;
	}

}
