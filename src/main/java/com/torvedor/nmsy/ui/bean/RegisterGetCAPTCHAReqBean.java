/*
 * Carries version, bsrxm, sfzjlxDm, sfzhm and sjhm as a ReqContent for ReqBean.
 * RegisterFirstStepRsqBean has the same five plus smscode.
 */
package com.torvedor.nmsy.ui.bean;

/**
 * 注册页面--获取验证码请求Bean
 * 收取短信验证码
 *
 */
public class RegisterGetCAPTCHAReqBean implements ReqContent {

    private String version;
    private String bsrxm;
    private String sfzjlxDm;
    /**
     * The field is sfzhm, not sfzjhm as in RealNameLoginReqBean, so its accessors are getSfzhm and
     * setSfzhm.
     */
    private String sfzhm;
    private String sjhm;

    /**
     * Each getter sits beside its setter, and each only returns or stores the reference.
     */
    public String getBsrxm() {
        return bsrxm;
    }

    public void setBsrxm(String bsrxm) {
        this.bsrxm = bsrxm;
    }

    public String getSfzhm() {
        return sfzhm;
    }

    public void setSfzhm(String sfzhm) {
        this.sfzhm = sfzhm;
    }

    public String getSfzjlxDm() {
        return sfzjlxDm;
    }

    public void setSfzjlxDm(String sfzjlxDm) {
        this.sfzjlxDm = sfzjlxDm;
    }

    public String getSjhm() {
        return sjhm;
    }

    public void setSjhm(String sjhm) {
        this.sjhm = sjhm;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
