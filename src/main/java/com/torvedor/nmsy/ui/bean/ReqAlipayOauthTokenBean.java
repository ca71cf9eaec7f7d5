/*
 * Carries result_code, grant_type, auth_code and user_id as a ReqContent. Unlike most request
 * beans here, it has no version field.
 */
package com.torvedor.nmsy.ui.bean;

public class ReqAlipayOauthTokenBean implements ReqContent {
    /**
     * The snake-case field names carry through to accessors such as getAuth_code and setUser_id.
     */
    private String result_code;
    private String grant_type;
    private String auth_code;
    private String user_id;

    public String getAuth_code() {
        return auth_code;
    }

    public String getGrant_type() {
        return grant_type;
    }

    public String getResult_code() {
        return result_code;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setAuth_code(String auth_code) {
        this.auth_code = auth_code;
    }

    public void setGrant_type(String grant_type) {
        this.grant_type = grant_type;
    }

    public void setResult_code(String result_code) {
        this.result_code = result_code;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
