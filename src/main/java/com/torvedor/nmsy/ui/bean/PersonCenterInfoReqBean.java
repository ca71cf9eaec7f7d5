/*
 * Request content carrying a token and a version for the personal center query, filled through the
 * two setters.
 */
package com.torvedor.nmsy.ui.bean;

/**
 * 个人中心信息查询的请求内容
 */
public class PersonCenterInfoReqBean implements ReqContent {
    private String token;
    private String version;

    public void setToken(String token) {
        this.token = token;
    }
    public void setVersion(String version) {
        this.version = version;
    }
}
