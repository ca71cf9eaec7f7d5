/*
 * Serializable ReqContent payload of seven String fields set through plain setters, with
 * upper-case spellings for all but one.
 */
package com.torvedor.nmsy.ui.bean;

import java.io.Serializable;

/**
 * 芝麻证明上传问题实终端返回值
 */
public class ZmWstsUploadBean implements ReqContent,Serializable{
    private String DJXHSTR;
    private String SFZJHM;
    private String SFZJLX_DM;
    /**
     * TAXCODE and taxcode are two separate fields that differ only by case; setting one leaves the
     * other null, and accessor mapping exposes them as distinct properties TAXCODE and taxcode.
     */
    private String TAXCODE;
    private String taxcode;
    private String WTSNR;
    /**
     * Every field starts null; nothing requires any of them before the object is used.
     */
    private String ZGSWJ_DM;

    public String getDJXHSTR() {
        return DJXHSTR;
    }

    public String getSFZJHM() {
        return SFZJHM;
    }

    public String getSFZJLX_DM() {
        return SFZJLX_DM;
    }

    public String getTAXCODE() {
        return TAXCODE;
    }

    public String getTaxcode() {
        return taxcode;
    }

    public String getWTSNR() {
        return WTSNR;
    }

    public String getZGSWJ_DM() {
        return ZGSWJ_DM;
    }

    public void setDJXHSTR(String DJXHSTR) {
        this.DJXHSTR = DJXHSTR;
    }

    public void setSFZJHM(String SFZJHM) {
        this.SFZJHM = SFZJHM;
    }

    public void setSFZJLX_DM(String SFZJLX_DM) {
        this.SFZJLX_DM = SFZJLX_DM;
    }

    public void setTAXCODE(String TAXCODE) {
        this.TAXCODE = TAXCODE;
    }

    public void setTaxcode(String taxcode) {
        this.taxcode = taxcode;
    }

    public void setWTSNR(String WTSNR) {
        this.WTSNR = WTSNR;
    }

    public void setZGSWJ_DM(String ZGSWJ_DM) {
        this.ZGSWJ_DM = ZGSWJ_DM;
    }
}
