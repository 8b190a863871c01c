/*
 * Stand-in for Alipay's PayTask (billing is not rebuilt): it answers every payment unpaid,
 * resultStatus "6001" (cancelled by the user). Only a test's own call to payNextForTest makes the
 * next payment answer "9000" (paid).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean payNext;

    public PayTask(Activity activity) {
    }

    public static void payNextForTest() {
        payNext = true;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        boolean paid = payNext;
        payNext = false;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("result", paid ? "paid: " + orderInfo : "cancelled by the user");
        result.put("memo", "");
        return result;
    }
}
