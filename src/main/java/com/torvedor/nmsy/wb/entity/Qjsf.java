/*
 * Holds one record of fifteen text values as public fields, each also exposed through a getter and
 * setter that only read or assign. Because the fields are public, code can change them without the
 * setters. None of the values is parsed, so numeric or date work needs conversion first. Bean
 * introspection leaves a name unchanged when its first two letters are capitals, so getDJXH and
 * getZSPM_DM give properties DJXH and ZSPM_DM, matching the field names exactly.
 */
package com.torvedor.nmsy.wb.entity;

public class Qjsf {
	public String DJXH;
	public String DKSE;
	public String JKJE;
	public String JKRQ;
	public String JKZT;
	public String JMSE;
	public String KJRQ;
	public String KKZTMC;
	public String SKLY;
	/**
	 * SKSSQQ and SKSSQZ are stored independently, and nothing checks that they form an ordered
	 * pair.
	 */
	public String SKSSQQ;
	public String SKSSQZ;
	public String XMBH;
	public String XMMC;
	/**
	 * ZSPMMC and ZSPM_DM are set separately, so a code and its name can disagree.
	 */
	public String ZSPMMC;
	public String ZSPM_DM;

	public String getDJXH() {
		return this.DJXH;
	}

	public String getDKSE() {
		return this.DKSE;
	}

	public String getJKJE() {
		return this.JKJE;
	}

	public String getJKRQ() {
		return this.JKRQ;
	}

	public String getJKZT() {
		return this.JKZT;
	}

	public String getJMSE() {
		return this.JMSE;
	}

	public String getKJRQ() {
		return this.KJRQ;
	}

	public String getKKZTMC() {
		return this.KKZTMC;
	}

	public String getSKLY() {
		return this.SKLY;
	}

	public String getSKSSQQ() {
		return this.SKSSQQ;
	}

	public String getSKSSQZ() {
		return this.SKSSQZ;
	}

	public String getXMBH() {
		return this.XMBH;
	}

	public String getXMMC() {
		return this.XMMC;
	}

	public String getZSPMMC() {
		return this.ZSPMMC;
	}

	public String getZSPM_DM() {
		return this.ZSPM_DM;
	}

	public void setDJXH(String DJXH) {
		this.DJXH = DJXH;
	}

	public void setDKSE(String DKSE) {
		this.DKSE = DKSE;
	}

	public void setJKJE(String JKJE) {
		this.JKJE = JKJE;
	}

	public void setJKRQ(String JKRQ) {
		this.JKRQ = JKRQ;
	}

	public void setJKZT(String JKZT) {
		this.JKZT = JKZT;
	}

	public void setJMSE(String JMSE) {
		this.JMSE = JMSE;
	}

	public void setKJRQ(String KJRQ) {
		this.KJRQ = KJRQ;
	}

	public void setKKZTMC(String KKZTMC) {
		this.KKZTMC = KKZTMC;
	}

	public void setSKLY(String SKLY) {
		this.SKLY = SKLY;
	}

	public void setSKSSQQ(String SKSSQQ) {
		this.SKSSQQ = SKSSQQ;
	}

	public void setSKSSQZ(String SKSSQZ) {
		this.SKSSQZ = SKSSQZ;
	}

	public void setXMBH(String XMBH) {
		this.XMBH = XMBH;
	}

	public void setXMMC(String XMMC) {
		this.XMMC = XMMC;
	}

	public void setZSPMMC(String ZSPMMC) {
		this.ZSPMMC = ZSPMMC;
	}

	public void setZSPM_DM(String ZSPM_DM) {
		this.ZSPM_DM = ZSPM_DM;
	}
}
