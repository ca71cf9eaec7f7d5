/*
 * Serializable response envelope with the same code, content and xh fields as RspBean, but whose
 * xb is a List of SwjgdcsBean rather than a single object.
 */
package com.torvedor.nmsy.ui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 获取税务机关代码集实体类-集合
 */
public class SwjgdcsCollection  implements Serializable {
    private String code;
    private String content;
    /**
     * Typed as List, so any List implementation is accepted; Java serialization succeeds only when
     * the list passed in is itself Serializable.
     */
    private List<SwjgdcsBean> xb;
    private String xh;

    public String getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public List<SwjgdcsBean> getXb() {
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

    public void setXb(List<SwjgdcsBean> xb) {
        this.xb = xb;
    }

    public void setXh(String xh) {
        this.xh = xh;
    }
}
