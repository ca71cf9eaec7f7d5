/*
 * Mutable request payload of three String fields, identityStatus, result and token, with plain
 * getters and setters; it implements ReqContent so it can be passed wherever that type is
 * expected.
 */
package com.torvedor.nmsy.ui.bean;

public class ReqWxnoticebyAppBean  implements ReqContent {


    private String identityStatus;
    private String result;
    private String token;

    public String getIdentityStatus() {
        return identityStatus;
    }

    public String getResult() {
        return result;
    }

    public String getToken() {
        return token;
    }

    public void setIdentityStatus(String identityStatus) {
        this.identityStatus = identityStatus;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
