/*
 * Alipay channel built on the HD base. After the server creates an order, onOrder takes the signed
 * order string from the response extra and runs the Alipay SDK payment on a new thread. It then
 * reports the outcome to the callback on the main thread, with only the result status deciding
 * success or failure.
 */
package com.pririzo.paylib.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonElement;
import com.pririzo.paylib.config.YHOrderResponse;
import com.pririzo.paylib.config.YHPayResponse;
import com.pririzo.paylib.event.YHPayCallback;

import java.util.Map;

public class HDAlipayPayment extends HDPayment {
    private static String TAG = "YH-" + HDAlipayPayment.class.getSimpleName();

    public HDAlipayPayment(int id) {
        super(id);
    }

    @Override
    public String getPayName(int language) {
        return "支付宝";
    }

    @Override
    public boolean init(JsonElement options, boolean isDebug) {
        super.init(options, isDebug);
        return false;
    }

    @Override
    protected void onOrder(final Activity activity, final YHOrderResponse response, final String productId, final boolean isConsume, final String developerPayload, final YHPayCallback callback) {
        final String sdkData;
        try {
            // A missing extra or sdk_data key, or a non-string value, throws here. It is reported
            // as error 10110 with the order id, before any SDK call.
            sdkData = response.getExtra().get("sdk_data").getAsString();
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(10110, "server error", productId, developerPayload, getChannelId(), response.getOrderId());
            }
            return;
        }
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the Alipay flow ends, which is why this runs on its own
                // thread rather than the main thread that called onOrder.
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(sdkData, true);
                PayResult payResult = new PayResult(result);

                final String resultInfo = payResult.getResult();

                final String resultStatus = payResult.getResultStatus();
                // Results are handed back on the main looper, so callbacks run on the same thread
                // as the rest of the order flow.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Only status 9000 counts as success; every other status string goes to
                        // onError, with the status parsed as the error code.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            Log.d(TAG, "pay success");
                            if (callback != null) {
                                // Product details and the consumable flag come from the server
                                // order, where consumable means consume type CONSUMABLE, not from
                                // the isConsume argument.
                                YHPayResponse payResponse = new YHPayResponse(response.getOrderId(), getChannelId(), response.getProductId(),
                                        response.getProductName(), response.getPrice(), developerPayload, response.getConsumeType().equals("CONSUMABLE"), response.isTest());

                                callback.onSuccess(payResponse);
                            }
                        } else {

                            Log.d(TAG, "pay error" + resultInfo);
                            if (callback != null) {
                                callback.onError(Integer.valueOf(resultStatus), resultInfo, productId, developerPayload, getChannelId(), response.getOrderId());
                            }
                        }
                    }
                });
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public String getChannelId() {
        return "xd_alipay";
    }

    @Override
    public String getIconName() {
        return "zk_alipay";
    }
}
