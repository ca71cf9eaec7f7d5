/*
 * Turns an authorization result map into a status plus three values pulled from the
 * ampersand-separated result string. Each value stays null when its key is missing, and the
 * getters return whatever the constructor found.
 */
package com.torvedor.nmsy.ui.bean;

import java.util.Map;

/**
 * 支付宝授权结果，取自 AuthTask 返回的 Map；result 为 "k=v&k=v" 形式，含 result_code、auth_code、user_id
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;
    private String userid;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        // With no result entry, resultStatus may still be set while the three parsed fields stay
        // null.
        if (result == null) {
            return;
        }
        // Each segment is matched by its key prefix. For result_code="200"&user_id="7" with
        // removeBrackets true, resultCode becomes 200 and userid becomes 7; segments with other
        // keys are ignored.
        for (String value : result.split("&")) {
            if (value.startsWith("result_code=")) {
                resultCode = getValue("result_code=", value, removeBrackets);
            } else if (value.startsWith("auth_code=")) {
                authCode = getValue("auth_code=", value, removeBrackets);
            } else if (value.startsWith("user_id=")) {
                userid = getValue("user_id=", value, removeBrackets);
            }
        }
    }

    // 去掉键名，需要时再去掉值两端的引号
    private String getValue(String header, String data, boolean removeBrackets) {
        String value = data.substring(header.length());
        // The length check keeps a value made of one quote mark as it is, since that mark both
        // starts and ends the string.
        if (removeBrackets && value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
            value = value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getUserid() {
        return userid;
    }
}
