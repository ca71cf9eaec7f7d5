/*
 * Groups four string fields with a list of SbnsszmxGridlb rows, all reached through plain
 * accessors.
 */
package com.torvedor.nmsy.wb.entity;

import java.util.ArrayList;

public class SbnsyzxxGridlb {
	private String dzsphm;
	private String kkfhDm;
	private String kkfhmc;
	/**
	 * Unlike the grids in SBSbxxkzJhVO, this list is not created lazily: it is null until set, and
	 * the setter keeps the caller's reference, so later changes to that list show here.
	 */
	private ArrayList<SbnsszmxGridlb> SbnsszmxGridlbList;
	private String sjse;

	public String getDzsphm() {
		return dzsphm;
	}

	public String getKkfhDm() {
		return kkfhDm;
	}

	public String getKkfhmc() {
		return kkfhmc;
	}

	public ArrayList<SbnsszmxGridlb> getSbnsszmxGridlbList() {
		return SbnsszmxGridlbList;
	}

	public String getSjse() {
		return sjse;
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

	public void setSbnsszmxGridlbList(
			ArrayList<SbnsszmxGridlb> sbnsszmxGridlbList) {
		SbnsszmxGridlbList = sbnsszmxGridlbList;
	}


	public void setSjse(String sjse) {
		this.sjse = sjse;
	}

	
}
