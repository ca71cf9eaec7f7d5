/*
 * Carries djxh, token and version as a ReqContent for ReqBean. All three are null until their
 * setters run, and nothing validates them.
 */
package com.torvedor.nmsy.ui.bean;

public class RemoveCompanyBondReqBean implements ReqContent {
    private String djxh;
    private String token;
    private String version;

    public String getDjxh() {
        return djxh;
    }

    public String getToken() {
        return token;
    }

    public String getVersion() {
        return version;
    }

    public void setDjxh(String djxh) {
        this.djxh = djxh;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
