/*
 * Keeps the "resultStatus" and "result" entries of an Alipay PayTask result map. Either one is
 * null when the map lacks that key, and a null map throws NullPointerException in the constructor.
 */
package com.pririzo.paylib.impl;

import java.util.Map;

/**
 * Alipay's answer, read from PayTask's result map.
 */
public class PayResult {
    private final String resultStatus;
    private final String result;

    public PayResult(Map<String, String> rawResult) {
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
