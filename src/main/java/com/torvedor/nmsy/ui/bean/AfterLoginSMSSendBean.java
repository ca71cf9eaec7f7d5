/*
 * Holds the token and version fields of a request content object; only setters are exposed, so
 * callers fill both before handing it on.
 */
package com.torvedor.nmsy.ui.bean;

/**
 * 登录后发送短信验证码的请求内容
 */
public class AfterLoginSMSSendBean implements ReqContent {
    private String token;
    private String version;

    public void setToken(String token) {
        this.token = token;
    }
    public void setVersion(String version) {
        this.version = version;
    }
}
