/*
 * Carries params, result, sign, YDHM, authtoken, identityStatus, token and version as a ReqContent
 * for ReqBean. RealNameChangePhoneNumReqBean declares the same eight fields.
 */
package com.torvedor.nmsy.ui.bean;

public class RealNameAddIdcardNumReqBean implements ReqContent {
    private String params;
    private String result;
    private String sign;
    /**
     * The only upper-case field. Its setter assigns without this. because the parameter is spelled
     * yDHM.
     */
    private String YDHM;
    private String authtoken;
    private String identityStatus;
    /**
     * token sets this class apart from RealNameInfoReqBean and RealNameRegisterReqBean, which have
     * the other seven fields but no token.
     */
    private   String token;
    private  String version;
    /**
     * Accessors store and return references unchanged, and every field is null until set.
     */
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
    public String getToken() {
        return token;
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
    public void setToken(String token) {
        this.token = token;
    }
    public void setVersion(String version) {
        this.version = version;
    }
    public void setYDHM(String yDHM) {
        YDHM = yDHM;
    }
}
