/*
 * Request content carrying a token and a version for the bound company query, filled through the
 * two setters.
 */
package com.torvedor.nmsy.ui.bean;

/**
 * 实名绑定企业查询的请求内容
 */
public class QueryRealNameBondedCompanyBean implements ReqContent {
    private String token;
    private String version;

    public void setToken(String token) {
        this.token = token;
    }
    public void setVersion(String version) {
        this.version = version;
    }
}
