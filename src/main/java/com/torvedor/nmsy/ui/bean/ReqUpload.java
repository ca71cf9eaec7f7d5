/*
 * Carries biz_no, cjryuuid and four image strings as a ReqContent for ReqBean. The class does no
 * encoding or size checking, so callers must supply text that is already encoded.
 */
package com.torvedor.nmsy.ui.bean;

public class ReqUpload implements ReqContent {
    /**
     * Setters keep references as given. Nothing here trims or encodes a value, or checks that
     * biz_no is unique.
     */
    private String biz_no;//	uuid
    /**
     * cjryuuid is also a field of ReqAppsubmitcert, so one value can fill both.
     */
    private String cjryuuid;//实名标识采集人员uuid
    private String ZJZMZNR;//证件正面照	Base64
    private String ZJFMZNR;//证件反面照	Base64
    private String ZJZNR;//证件照	Base64
    private String CCZNR;//头像抓拍照	Base64

    public String getBiz_no() {
        return biz_no;
    }

    public String getCCZNR() {
        return CCZNR;
    }

    public String getCjryuuid() {
        return cjryuuid;
    }

    public String getZJFMZNR() {
        return ZJFMZNR;
    }

    public String getZJZMZNR() {
        return ZJZMZNR;
    }

    public String getZJZNR() {
        return ZJZNR;
    }

    public void setBiz_no(String biz_no) {
        this.biz_no = biz_no;
    }

    public void setCCZNR(String CCZNR) {
        this.CCZNR = CCZNR;
    }

    public void setCjryuuid(String cjryuuid) {
        this.cjryuuid = cjryuuid;
    }

    public void setZJFMZNR(String ZJFMZNR) {
        this.ZJFMZNR = ZJFMZNR;
    }

    public void setZJZMZNR(String ZJZMZNR) {
        this.ZJZMZNR = ZJZMZNR;
    }

    public void setZJZNR(String ZJZNR) {
        this.ZJZNR = ZJZNR;
    }
}
