/*
 * Passes an order created elsewhere to the Ipaynow plugin and reports the plugin's outcome through
 * the caller's callback. onOrder parses the order's extra JSON into YHPayNowInfo, stores the
 * callback and a YHPayResponse built from the order, then registers this object as the result
 * receiver and hands the SDK data to the plugin. The plugin later calls onIpaynowTransResult,
 * which reads those two fields to report success or an error. A second order placed before a
 * result arrives overwrites both fields.
 */
package com.pririzo.paylib.impl.now;

import android.app.Activity;

import com.google.gson.Gson;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.pririzo.paylib.config.YHOrderResponse;
import com.pririzo.paylib.config.YHPayResponse;
import com.pririzo.paylib.event.YHPayCallback;
import com.pririzo.paylib.impl.AbstractPayment;

public abstract class NowPayment extends AbstractPayment implements ReceivePayResult {

    protected YHPayCallback callback;
    protected YHPayResponse payResponse;

    public NowPayment(int id) {
        super(id);
    }

    @Override
    protected void onOrder(Activity act, YHOrderResponse order, String productId, boolean isConsumable, String payload, YHPayCallback callback) {
        super.onOrder(act, order, productId, isConsumable, payload, callback);
        // Gson returns null for a null or empty extra, so that case and a missing sdkData both end
        // in error 10110 without storing the callback.
        YHPayNowInfo info = new Gson().fromJson(order.getExtra(), YHPayNowInfo.class);
        if (info == null || info.sdkData == null) {
            if (callback != null) {
                callback.onError(10110, "server info error", productId, payload, getChannelId(), order.getOrderId());
            }
            return;
        }
        this.callback = callback;
        // The consumable flag is true only for the exact string "CONSUMABLE", and getConsumeType
        // must not be null here.
        payResponse = new YHPayResponse(order.getOrderId(), getChannelId(), order.getProductId(), order.getProductName(), order.getPrice(), payload, order.getConsumeType().equals("CONSUMABLE"), order.isTest());

        // Registering this object first routes the plugin's result back to onIpaynowTransResult.
        IpaynowPlugin.getInstance().setCallResultReceiver(this).pay(info.getSdkData());
    }

    @Override
    public void onIpaynowTransResult(ResponseParams responseParams) {
        String respCode = responseParams.respCode;
        String respMsg = responseParams.respMsg;

        // "00" is success; any other code is parsed as an int for onError, so "02" is reported as
        // 2, and the code must be numeric.
        if (respCode.equals("00")) {
            if (callback != null) {
                callback.onSuccess(payResponse);
            }
        } else {
            if (callback != null) {
                callback.onError(Integer.valueOf(respCode), respMsg, payResponse.getProductId(), payResponse.getPayload(), getChannelId(), payResponse.getOrderId());
            }
        }
    }
}
