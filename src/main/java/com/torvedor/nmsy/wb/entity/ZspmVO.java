/*
 * Describes one levy item: its rate or unit tax amount, its code, its name and its levy project
 * code. Each is a private String with a plain getter and setter.
 */
package com.torvedor.nmsy.wb.entity;

public class ZspmVO {
	//税率或单位税额
	private String sl_1;
	
	/**
	 * The rate comes back as text, so callers parse it themselves; an unset value is null, not
	 * zero.
	 */
	public String getSl_1() {
		return sl_1;
	}
	public void setSl_1(String sl_1) {
		this.sl_1 = sl_1;
	}
	//征收品目代码
	private String zspmdm;
	
	public String getZspmdm() {
		return zspmdm;
	}
	public void setZspmdm(String zspmdm) {
		this.zspmdm = zspmdm;
	}
	//征收品目名称
	private String zspmmc;
	public String getZspmmc() {
		return zspmmc;
	}
	public void setZspmmc(String zspmmc) {
		this.zspmmc = zspmmc;
	}
	//征收项目代码
	private String zsxmdm;
	public String getZsxmdm() {
		return zsxmdm;
	}
	public void setZsxmdm(String zsxmdm) {
		this.zsxmdm = zsxmdm;
	}
	
	
}
