/*
 * Request content carrying the app id and app name, each set through its own setter.
 */
package com.torvedor.nmsy.ui.bean;

/**
 * 微信授权签名的请求内容
 */
public class ReqWxSignatureBean implements ReqContent {
    private String appid;
    private String appname;

    public void setAppid(String appid) {
        this.appid = appid;
    }
    public void setAppname(String appname) {
        this.appname = appname;
    }
}
