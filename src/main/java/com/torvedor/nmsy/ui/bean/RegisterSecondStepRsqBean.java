/*
 * Carries version, DJXH, zctoken, logosrc, logomono and logintype as a ReqContent for ReqBean. The
 * three logo and login fields match those in RealNameLoginReqBean and PersonCenterLogoutReqBean by
 * name.
 */
package com.torvedor.nmsy.ui.bean;

/**
 * 注册第二步
 *
 */
public class RegisterSecondStepRsqBean implements ReqContent {
    private String version;
    /**
     * Upper-case DJXH with getter getDJXH, while RealNameLoginReqBean and RemoveCompanyBondReqBean
     * use lower-case djxh and getDjxh.
     */
    private String DJXH;
    private String  zctoken;
    private String  logosrc;
    private String  logomono;
    private String  logintype;

    public String getDJXH() {
        return DJXH;
    }

    public String getLogintype() {
        return logintype;
    }

    public String getLogomono() {
        return logomono;
    }

    public String getLogosrc() {
        return logosrc;
    }

    public String getVersion() {
        return version;
    }

    public String getZctoken() {
        return zctoken;
    }

    public void setDJXH(String DJXH) {
        this.DJXH = DJXH;
    }

    public void setLogintype(String logintype) {
        this.logintype = logintype;
    }

    public void setLogomono(String logomono) {
        this.logomono = logomono;
    }

    public void setLogosrc(String logosrc) {
        this.logosrc = logosrc;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Like every setter here, it stores the value without a check, and null is kept as is.
     */
    public void setZctoken(String zctoken) {
        this.zctoken = zctoken;
    }
}
