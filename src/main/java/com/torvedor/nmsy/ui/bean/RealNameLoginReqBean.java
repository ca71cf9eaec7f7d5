/*
 * Carries djxh, sjhm, sfzjhm, sfzjlxDm, logintype, logomono, logosrc and version as a ReqContent
 * for ReqBean. logintype, logomono and logosrc also appear by name in PersonCenterLogoutReqBean
 * and RegisterSecondStepRsqBean.
 */
package com.torvedor.nmsy.ui.bean;

public class RealNameLoginReqBean implements ReqContent {
    /**
     * djxh is lower case here, while RegisterSecondStepRsqBean declares DJXH. Java treats these as
     * distinct names, with getters getDjxh and getDJXH.
     */
    private String djxh;
    private String sjhm;
    private String sfzjhm;
    private String sfzjlxDm;
    private String logintype;
    private String logomono;
    private String logosrc;
    private String version;

    /**
     * Getters return stored values unchanged, or null when never set.
     */
    public String getDjxh() {
        return djxh;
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

    public String getSfzjhm() {
        return sfzjhm;
    }

    public String getSfzjlxDm() {
        return sfzjlxDm;
    }

    public String getSjhm() {
        return sjhm;
    }

    public String getVersion() {
        return version;
    }

    public void setDjxh(String djxh) {
        this.djxh = djxh;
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

    public void setSfzjhm(String sfzjhm) {
        this.sfzjhm = sfzjhm;
    }

    public void setSfzjlxDm(String sfzjlxDm) {
        this.sfzjlxDm = sfzjlxDm;
    }

    public void setSjhm(String sjhm) {
        this.sjhm = sjhm;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
