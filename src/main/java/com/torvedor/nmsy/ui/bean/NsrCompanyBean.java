/*
 * Serializable bean for one taxpaying company, holding nine string fields with plain accessors.
 */
package com.torvedor.nmsy.ui.bean;

import java.io.Serializable;

/**
 * 纳税企业
 * 
 */
public class NsrCompanyBean implements Serializable {
	private String NSRSBH;//纳税人识别号
	private String NSRMC;//纳税人名称
	private String SHXYDM;//社会信用代码
	private String DJXH;//登记序号
	private String KQCCSZTDJBZ;//跨区域总登记标志
	/**
	 * BIND is the only field without an explanatory note and is stored and returned unchanged like
	 * the rest.
	 */
	private String BIND;
	private String KZZTDJLXMC;//控制状态登记类型 
	private String SWJGMC;//主管税务机关名称
	private String SCJYDZ;//生产经营地址
	
	/**
	 * Neither a serialVersionUID nor a warning suppression is declared, so the JVM derives the
	 * serial id from the class shape, and any field change breaks reading older serialized copies.
	 */
	public String getBIND() {
		return BIND;
	}
	public String getDJXH() {
		return DJXH;
	}
	public String getKQCCSZTDJBZ() {
		return KQCCSZTDJBZ;
	}
	public String getKZZTDJLXMC() {
		return KZZTDJLXMC;
	}
	public String getNSRMC() {
		return NSRMC;
	}
	public String getNSRSBH() {
		return NSRSBH;
	}
	public String getSCJYDZ() {
		return SCJYDZ;
	}
	public String getSHXYDM() {
		return SHXYDM;
	}
	public String getSWJGMC() {
		return SWJGMC;
	}
	public void setBIND(String bIND) {
		BIND = bIND;
	}
	public void setDJXH(String dJXH) {
		DJXH = dJXH;
	}
	public void setKQCCSZTDJBZ(String kQCCSZTDJBZ) {
		KQCCSZTDJBZ = kQCCSZTDJBZ;
	}
	public void setKZZTDJLXMC(String kZZTDJLXMC) {
		KZZTDJLXMC = kZZTDJLXMC;
	}
	public void setNSRMC(String nSRMC) {
		NSRMC = nSRMC;
	}
	public void setNSRSBH(String nSRSBH) {
		NSRSBH = nSRSBH;
	}
	public void setSCJYDZ(String sCJYDZ) {
		SCJYDZ = sCJYDZ;
	}
	public void setSHXYDM(String sHXYDM) {
		SHXYDM = sHXYDM;
	}
	public void setSWJGMC(String sWJGMC) {
		SWJGMC = sWJGMC;
	}
	
}
