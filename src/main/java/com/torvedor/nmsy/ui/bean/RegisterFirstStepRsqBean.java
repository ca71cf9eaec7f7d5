/*
 * Carries sfzjlxDm, sfzhm, bsrxm, sjhm, smscode and version as a ReqContent for ReqBean. Apart
 * from smscode, these are exactly the fields of RegisterGetCAPTCHAReqBean, so values can be copied
 * across field for field.
 */
package com.torvedor.nmsy.ui.bean;

/**
 * 注册第一步请求参数
 */

public class RegisterFirstStepRsqBean implements ReqContent {
    private String sfzjlxDm;
    private String sfzhm;
    private String bsrxm;
    private String sjhm;
    /**
     * The one field that RegisterGetCAPTCHAReqBean lacks. It stays null until setSmscode runs.
     */
    private String smscode;
    private String version;

    public String getBsrxm() {
        return bsrxm;
    }

    public String getSfzhm() {
        return sfzhm;
    }

    public String getSfzjlxDm() {
        return sfzjlxDm;
    }

    public String getSjhm() {
        return sjhm;
    }

    public String getSmscode() {
        return smscode;
    }

    public String getVersion() {
        return version;
    }

    public void setBsrxm(String bsrxm) {
        this.bsrxm = bsrxm;
    }

    public void setSfzhm(String sfzhm) {
        this.sfzhm = sfzhm;
    }

    public void setSfzjlxDm(String sfzjlxDm) {
        this.sfzjlxDm = sfzjlxDm;
    }

    public void setSjhm(String sjhm) {
        this.sjhm = sjhm;
    }

    public void setSmscode(String smscode) {
        this.smscode = smscode;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
