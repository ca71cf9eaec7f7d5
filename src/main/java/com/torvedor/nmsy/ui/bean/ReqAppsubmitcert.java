/*
 * Carries params, sign, YDHM and cjryuuid as a ReqContent for ReqBean. Unlike the real-name beans,
 * it has no version, token or authtoken.
 */
package com.torvedor.nmsy.ui.bean;

public class ReqAppsubmitcert implements ReqContent {
    private String params;
    private String sign;
    private String YDHM;
    /**
     * cjryuuid is also a field of ReqUpload, so one value can be set on both.
     */
    private String cjryuuid;

    public String getParams() {
        return params;
    }

    public String getSign() {
        return sign;
    }

    public String getYDHM() {
        return YDHM;
    }

    public void setCjryuuid(String cjryuuid) {
        this.cjryuuid = cjryuuid;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setYDHM(String YDHM) {
        this.YDHM = YDHM;
    }

    public String getCjryuuid() {
        return cjryuuid;
    }
}
