/*
 * Request content for an email: title, body, recipient address and version, each filled through
 * its own setter and holding nothing else.
 */
package com.torvedor.nmsy.ui.bean;

/**
 * 发送邮件的请求内容
 */
public class SendEmailRequestBean implements ReqContent {
    private String title;
    private String body;
    private String email;
    private String version;

    public void setTitle(String title) {
        this.title = title;
    }
    public void setBody(String body) {
        this.body = body;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public void setVersion(String version) {
        this.version = version;
    }
}
