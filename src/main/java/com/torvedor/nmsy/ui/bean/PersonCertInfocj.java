/*
 * Collects personal and certificate fields, plus an smscode, as a ReqContent that ReqBean can
 * carry. Six fields start as empty strings and the rest start as null, so an untouched instance
 * reports "" for those six and null for the others. Getters and setters only read and write the
 * fields, with no checks.
 */
package com.torvedor.nmsy.ui.bean;

public class PersonCertInfocj implements ReqContent{
    private   String SFZJLX_DM;//	身份证件类型代码	
    private String SFZJHM;//	身份证件号码	
    private String BSRXM;//	办税人姓名	
    private String YDHM;//	办税人联系手机号
    private String XB_DM;//	性别	
    /**
     * Starts as "" rather than null, as FJJG, YXQQ, SMBS_CJFS_DM, DZ and DZYX do. A fresh bean
     * returns "" from getMZ_DM() but null from getGJ_DM().
     */
    private  String MZ_DM ="";//	民族	
    private   String GJ_DM;//	国家	
    private String CSRQ;//	出生日期
    private String FJJG = "";
    private   String YXQQ = "";
    /**
     * Unlike YXQQ just above, this field has no initializer, so it stays null until setYXQZ runs.
     */
    private  String YXQZ;
    private  String ZGSWJ_DM;//	主管税务机关
    private  String SMBS_CJFS_DM = "";//	实名标识采集方式代码	

    private String DZ = "";//	地址	
    private  String DZYX = "";//	电子邮箱	
    /**
     * The only lower-case field here. Its setter uses this. because the parameter shares its name.
     */
    private String smscode;
    public String getBSRXM() {
        return BSRXM;
    }
    public String getCSRQ() {
        return CSRQ;
    }
    public String getDZ() {
        return DZ;
    }
    public String getDZYX() {
		return DZYX;
	}
	public String getFJJG() {
        return FJJG;
    }
    public String getGJ_DM() {
        return GJ_DM;
    }
    public String getMZ_DM() {
        return MZ_DM;
    }
    public String getSFZJHM() {
        return SFZJHM;
    }
    public String getSFZJLX_DM() {
        return SFZJLX_DM;
    }
    public String getSMBS_CJFS_DM() {
        return SMBS_CJFS_DM;
    }
    public String getSmscode() {
        return smscode;
    }
    public String getXB_DM() {
        return XB_DM;
    }
    public String getYDHM() {
        return YDHM;
    }
    public String getYXQQ() {
        return YXQQ;
    }
    public String getYXQZ() {
        return YXQZ;
    }
    public String getZGSWJ_DM() {
        return ZGSWJ_DM;
    }
    public void setBSRXM(String bSRXM) {
        BSRXM = bSRXM;
    }
    public void setCSRQ(String cSRQ) {
        CSRQ = cSRQ;
    }
    public void setDZ(String dZ) {
    	DZ = dZ;
    }
    public void setDZYX(String dZYX) {
		DZYX = dZYX;
	}
	public void setFJJG(String fJJG) {
        FJJG = fJJG;
    }
    public void setGJ_DM(String gJ_DM) {
        GJ_DM = gJ_DM;
    }
    /**
     * Passing null replaces the "" default, and the getter then returns null.
     */
    public void setMZ_DM(String mZ_DM) {
        MZ_DM = mZ_DM;
    }
    public void setSFZJHM(String sFZJHM) {
        SFZJHM = sFZJHM;
    }
    public void setSFZJLX_DM(String sFZJLX_DM) {
        SFZJLX_DM = sFZJLX_DM;
    }
    public void setSMBS_CJFS_DM(String sMBS_CJFS_DM) {
        SMBS_CJFS_DM = sMBS_CJFS_DM;
    }
    public void setSmscode(String smscode) {
        this.smscode = smscode;
    }
    public void setXB_DM(String xB_DM) {
        XB_DM = xB_DM;
    }
    public void setYDHM(String yDHM) {
        YDHM = yDHM;
    }
    public void setYXQQ(String yXQQ) {
        YXQQ = yXQQ;
    }
    public void setYXQZ(String yXQZ) {
        YXQZ = yXQZ;
    }
    public void setZGSWJ_DM(String zGSWJ_DM) {
        ZGSWJ_DM = zGSWJ_DM;
    }
}
