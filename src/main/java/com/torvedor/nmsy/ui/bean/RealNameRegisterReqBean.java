/*
 * Holds the same seven fields as RealNameInfoReqBean: params, result, sign, YDHM, authtoken,
 * identityStatus and version. An instance is carried as a ReqContent inside ReqBean. Unlike the
 * two real-name beans that have a token field, this one has none.
 */
package com.torvedor.nmsy.ui.bean;

public class RealNameRegisterReqBean implements ReqContent {
    private String params;
    private String result;
    private String sign;
    /**
     * Upper-case YDHM sits among lower-case fields, and its accessors keep that spelling as
     * getYDHM and setYDHM.
     */
    private String YDHM;
    private String authtoken;
    private String identityStatus;
    private String version;

    public String getAuthtoken() {
        return authtoken;
    }

    public String getIdentityStatus() {
        return identityStatus;
    }

    public String getParams() {
        return params;
    }

    public String getResult() {
        return result;
    }

    public String getSign() {
        return sign;
    }

    public String getVersion() {
        return version;
    }

    public String getYDHM() {
        return YDHM;
    }

    public void setAuthtoken(String authtoken) {
        this.authtoken = authtoken;
    }

    public void setIdentityStatus(String identityStatus) {
        this.identityStatus = identityStatus;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * this. is required because the parameter shares the field's name. Without it the field would
     * stay null.
     */
    public void setYDHM(String YDHM) {
        this.YDHM = YDHM;
    }
}
