/*
 * Holds five private strings, including the tax-type detail grid. All values are kept as text with
 * no parsing, and the getters and setters pass them through unchanged.
 */
package com.torvedor.nmsy.wb.entity;

public class YzxxGridlb {

	private String dzsphm;
	private String kkfhDm;
	private String kkfhmc;
	/**
	 * sjse is a String rather than a number, so any numeric use needs a conversion by the caller,
	 * and text that is not a number is not rejected here.
	 */
	private String sjse;
	//税种明细GRID
	private String szmxGrid; 
	

	public String getDzsphm() {
		return dzsphm;
	}

	public String getKkfhDm() {
		return kkfhDm;
	}

	public String getKkfhmc() {
		return kkfhmc;
	}

	public String getSjse() {
		return sjse;
	}

	public String getSzmxGrid() {
		return szmxGrid;
	}

	public void setDzsphm(String dzsphm) {
		this.dzsphm = dzsphm;
	}

	public void setKkfhDm(String kkfhDm) {
		this.kkfhDm = kkfhDm;
	}

	public void setKkfhmc(String kkfhmc) {
		this.kkfhmc = kkfhmc;
	}

	public void setSjse(String sjse) {
		this.sjse = sjse;
	}

	public void setSzmxGrid(String szmxGrid) {
		this.szmxGrid = szmxGrid;
	}

	

	
}
