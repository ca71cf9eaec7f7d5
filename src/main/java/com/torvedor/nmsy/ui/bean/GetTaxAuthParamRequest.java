/*
 * Request content holding only a version string, filled through its single setter.
 */
package com.torvedor.nmsy.ui.bean;

/**
 * 获取授权书下载参数的请求内容
 */
public class GetTaxAuthParamRequest implements ReqContent {
    private String version;

    public void setVersion(String version) {
        this.version = version;
    }
}
