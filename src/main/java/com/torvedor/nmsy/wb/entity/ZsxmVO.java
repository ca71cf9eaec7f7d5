/*
 * Pairs a levy project code with its name, both private strings handled by plain getters and
 * setters.
 */
package com.torvedor.nmsy.wb.entity;

public class ZsxmVO {
	//征收项目名称
	private String zsxmmc;
	//征收项目代码
	private String zsxmdm;
	public String getZsxmdm() {
		return zsxmdm;
	}
	public String getZsxmmc() {
		return zsxmmc;
	}
	public void setZsxmdm(String zsxmdm) {
		this.zsxmdm = zsxmdm;
	}
	public void setZsxmmc(String zsxmmc) {
		this.zsxmmc = zsxmmc;
	}
	
}
