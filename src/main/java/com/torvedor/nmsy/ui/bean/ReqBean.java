/*
 * Wraps any ReqContent bean as biz_content, together with method, app_id, sign_type, charset and
 * sign, so every request has the same outer shape. The constructor takes only method and content
 * and fills the other four fields with fixed strings. Setters can replace any field afterwards.
 */
package com.torvedor.nmsy.ui.bean;

import java.io.Serializable;

/**
 * 客户端请求参数封装
 */
public class ReqBean implements Serializable {
    private String app_id;
    private String method;
    private String sign_type;
    private String charset;
    private String sign;
    private ReqContent biz_content;

    public ReqBean(String method, ReqContent biz_content) {
        this.method = method;
        // These four values are constants, so every new ReqBean starts with sign_type "RSA" and
        // charset "UTF-8" until a setter changes them. method and biz_content are stored exactly
        // as passed, null included.
        this.app_id = "YOUR_APP_ID";
        this.sign_type = "RSA";
        this.charset = "UTF-8";
        this.sign = "YOUR_SIGN";
        this.biz_content = biz_content;
    }

    public String getApp_id() {
        return app_id;
    }

    public ReqContent getBiz_content() {
        return biz_content;
    }

    public String getCharset() {
        return charset;
    }

    public String getMethod() {
        return method;
    }

    public String getSign() {
        return sign;
    }

    public String getSign_type() {
        return sign_type;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setBiz_content(ReqContent biz_content) {
        this.biz_content = biz_content;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSign_type(String sign_type) {
        this.sign_type = sign_type;
    }
}
