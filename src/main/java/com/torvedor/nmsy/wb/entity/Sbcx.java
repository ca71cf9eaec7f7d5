/*
 * Holds one row of twenty public String fields, amounts and rates included, so numeric values stay
 * as text and callers must parse them. Each field can be reached directly or through its getter
 * and setter, which read and write the same storage without checks.
 */
package com.torvedor.nmsy.wb.entity;

public class Sbcx {
	public String DJXH;//登记序号
	public String JMSE;//减免税额
	public String JSYJ;//计税依据
	public String NSSBRQ;//纳税申报日期
	public String PZXH;//凭证序号
	public String SBUUID;//申报uuid
	public String SBXXUUID;//申报信息uuid
	public String SKSSQQ;//税款所属期起
	public String SKSSQZ;//税款所属期止
	public String SKSXMC;//税款属性名称
	public String SKSX_DM;//税款属性代码
	/**
	 * The rate is text as well, so a value like 0.03 must be parsed before any arithmetic.
	 */
	public String SL_1;//税率
	/**
	 * Like the fields above, these are null until set, since no constructor fills defaults.
	 */
	public String XMBH;
	public String XMMC;
	/**
	 * YBTSE, YJSE and YNSE are text. Double.parseDouble throws NullPointerException on a null
	 * value and NumberFormatException on an empty or non-numeric one, so check before converting.
	 */
	public String YBTSE;
	public String YJSE;
	public String YNSE;
	public String YSX;
	public String ZSPMMC;
	public String ZSXMMC;
	
	public String getDJXH() {
		return DJXH;
	}
	public String getJMSE() {
		return JMSE;
	}
	public String getJSYJ() {
		return JSYJ;
	}
	public String getNSSBRQ() {
		return NSSBRQ;
	}
	public String getPZXH() {
		return PZXH;
	}
	public String getSBUUID() {
		return SBUUID;
	}
	public String getSBXXUUID() {
		return SBXXUUID;
	}
	public String getSKSSQQ() {
		return SKSSQQ;
	}
	public String getSKSSQZ() {
		return SKSSQZ;
	}
	public String getSKSXMC() {
		return SKSXMC;
	}
	public String getSKSX_DM() {
		return SKSX_DM;
	}
	public String getSL_1() {
		return SL_1;
	}
	public String getXMBH() {
		return XMBH;
	}
	public String getXMMC() {
		return XMMC;
	}
	public String getYBTSE() {
		return YBTSE;
	}
	public String getYJSE() {
		return YJSE;
	}
	public String getYNSE() {
		return YNSE;
	}
	public String getYSX() {
		return YSX;
	}
	public String getZSPMMC() {
		return ZSPMMC;
	}
	public String getZSXMMC() {
		return ZSXMMC;
	}
	/**
	 * Each parameter differs from its upper-case field only in the case of its first letter, so
	 * the plain assignment writes the field without this.
	 */
	public void setDJXH(String dJXH) {
		DJXH = dJXH;
	}
	public void setJMSE(String jMSE) {
		JMSE = jMSE;
	}
	public void setJSYJ(String jSYJ) {
		JSYJ = jSYJ;
	}
	public void setNSSBRQ(String nSSBRQ) {
		NSSBRQ = nSSBRQ;
	}
	public void setPZXH(String pZXH) {
		PZXH = pZXH;
	}
	public void setSBUUID(String sBUUID) {
		SBUUID = sBUUID;
	}
	public void setSBXXUUID(String sBXXUUID) {
		SBXXUUID = sBXXUUID;
	}
	public void setSKSSQQ(String sKSSQQ) {
		SKSSQQ = sKSSQQ;
	}
	public void setSKSSQZ(String sKSSQZ) {
		SKSSQZ = sKSSQZ;
	}
	public void setSKSXMC(String sKSXMC) {
		SKSXMC = sKSXMC;
	}
	public void setSKSX_DM(String sKSX_DM) {
		SKSX_DM = sKSX_DM;
	}
	public void setSL_1(String sL_1) {
		SL_1 = sL_1;
	}
	public void setXMBH(String xMBH) {
		XMBH = xMBH;
	}
	public void setXMMC(String xMMC) {
		XMMC = xMMC;
	}
	public void setYBTSE(String yBTSE) {
		YBTSE = yBTSE;
	}
	public void setYJSE(String yJSE) {
		YJSE = yJSE;
	}
	public void setYNSE(String yNSE) {
		YNSE = yNSE;
	}
	public void setYSX(String ySX) {
		YSX = ySX;
	}
	public void setZSPMMC(String zSPMMC) {
		ZSPMMC = zSPMMC;
	}
	public void setZSXMMC(String zSXMMC) {
		ZSXMMC = zSXMMC;
	}

}
