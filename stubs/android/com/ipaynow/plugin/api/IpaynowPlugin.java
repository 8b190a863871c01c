/*
 * Stand-in for the iPayNow plug-in (billing is not rebuilt): every payment answers unpaid,
 * respCode "02" (cancelled), on the main thread. Only a test's own call to payNextForTest makes the
 * next payment answer "00" (paid), and one to failNextForTest makes it report that plug-in error.
 */
package com.ipaynow.plugin.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

public class IpaynowPlugin {
    private static final IpaynowPlugin instance = new IpaynowPlugin();
    private static volatile boolean payNext;
    private static volatile Throwable failNext;
    private ReceivePayResult receiver;

    public static IpaynowPlugin getInstance() {
        return instance;
    }

    public static void payNextForTest() {
        payNext = true;
    }

    public static void failNextForTest(Throwable error) {
        failNext = error;
    }

    public IpaynowPlugin init(Context context) {
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    public void pay(String sdkData) {
        ResponseParams params = new ResponseParams();
        params.respCode = payNext ? "00" : "02";
        params.respMsg = payNext ? "paid" : "cancelled by the user";
        payNext = false;
        Throwable error = failNext;
        failNext = null;
        ReceivePayResult target = receiver;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                target.onPluginError(error);
            } else {
                target.onIpaynowTransResult(params);
            }
        });
    }
}
