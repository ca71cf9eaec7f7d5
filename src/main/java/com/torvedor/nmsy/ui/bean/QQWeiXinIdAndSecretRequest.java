/*
 * Wraps only a version string fixed by the constructor. No getter or setter exposes it.
 */
package com.torvedor.nmsy.ui.bean;

/**
 * 取QQ APPIDKEY ，WeiXin APPIDKEY的请求bean
 */
public class QQWeiXinIdAndSecretRequest implements ReqContent {
    private String version;

    public QQWeiXinIdAndSecretRequest(String version) {
        this.version = version;
    }
}
