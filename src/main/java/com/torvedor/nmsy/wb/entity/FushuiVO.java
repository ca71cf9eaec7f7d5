/*
 * Holds several text values that are read and written only through getters and setters, with no
 * checking or conversion. Every value, including SL_1, stays a String, so any arithmetic needs
 * parsing first. Bean introspection leaves a name unchanged when its first two letters are
 * capitals, so getSL_1 and getZSXM_DM give properties named SL_1 and ZSXM_DM, matching the fields.
 */
package com.torvedor.nmsy.wb.entity;

public class FushuiVO {
	private String ZSPM_DM;

	private String ZSXM_DM;

	private String SL_1;

	private String FSZSPM_DM;

	private String FSZSXM_DM;

	private String ZSXMMC;

	private String ZSPMMC;

	public String getFSZSPM_DM() {
		return this.FSZSPM_DM;
	}

	public String getFSZSXM_DM() {
		return this.FSZSXM_DM;
	}

	public String getSL_1() {
		return this.SL_1;
	}

	public String getZSPMMC() {
		return this.ZSPMMC;
	}

	public String getZSXMMC() {
		return this.ZSXMMC;
	}

	public String getZSXM_DM() {
		return this.ZSXM_DM;
	}

	public void setFSZSPM_DM(String FSZSPM_DM) {
		this.FSZSPM_DM = FSZSPM_DM;
	}

	public void setFSZSXM_DM(String FSZSXM_DM) {
		this.FSZSXM_DM = FSZSXM_DM;
	}

	public void setSL_1(String SL_1) {
		this.SL_1 = SL_1;
	}

	public void setZSPMMC(String ZSPMMC) {
		this.ZSPMMC = ZSPMMC;
	}

	public void setZSXMMC(String ZSXMMC) {
		this.ZSXMMC = ZSXMMC;
	}

	public void setZSXM_DM(String ZSXM_DM) {
		this.ZSXM_DM = ZSXM_DM;
	}
}
