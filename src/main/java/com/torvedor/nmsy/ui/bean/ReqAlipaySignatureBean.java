/*
 * Request content holding only the app name, set through its single setter.
 */
package com.torvedor.nmsy.ui.bean;

/**
 * 支付宝授权签名的请求内容
 */
public class ReqAlipaySignatureBean implements ReqContent {
    private String appname;

    public void setAppname(String appname) {
        this.appname = appname;
    }
}
