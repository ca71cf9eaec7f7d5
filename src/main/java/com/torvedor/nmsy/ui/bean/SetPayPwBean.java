/*
 * Five-field ReqContent request payload with plain accessors: jspw, qrjspw, smscode, token and
 * version, all Strings that start null.
 */
package com.torvedor.nmsy.ui.bean;

public class SetPayPwBean implements ReqContent {
    private String jspw;
    /**
     * Stored separately from jspw; nothing in this bean compares the two values.
     */
    private String qrjspw;
    private String smscode;
    private String token;
    private String version;

    public String getJspw() {
        return jspw;
    }

    public String getQrjspw() {
        return qrjspw;
    }

    public String getSmscode() {
        return smscode;
    }

    public String getToken() {
        return token;
    }

    public String getVersion() {
        return version;
    }

    public void setJspw(String jspw) {
        this.jspw = jspw;
    }

    public void setQrjspw(String qrjspw) {
        this.qrjspw = qrjspw;
    }

    public void setSmscode(String smscode) {
        this.smscode = smscode;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
