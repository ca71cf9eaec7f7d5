/*
 * Serializable response envelope holding code, content, xh and an xb of type RspXbZmrz; all four
 * start null and are filled through setters.
 */
package com.torvedor.nmsy.ui.bean;

import java.io.Serializable;

public class RspBean implements Serializable {
    private String code;
    private String content;
    /**
     * Serializing this bean also serializes xb, which works because RspXbZmrz implements
     * Serializable too.
     */
    private RspXbZmrz xb;
    private String xh;

    public String getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public RspXbZmrz getXb() {
        return xb;
    }

    public String getXh() {
        return xh;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setXb(RspXbZmrz xb) {
        this.xb = xb;
    }

    public void setXh(String xh) {
        this.xh = xh;
    }
}
