/*
 * Copies the resultStatus and result entries out of a payment result map. A null map leaves both
 * fields null, and a missing key leaves its own field null.
 */
package com.torvedor.nmsy.ui.bean;

import java.util.Map;

/**
 * 支付宝支付结果，取自 PayTask 返回的 Map（resultStatus、result）
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
