/*
 * WeChat Open SDK channel. onOrder stores the order and callback in fields, builds a PayReq from
 * the order's extra data and sends it to WeChat. The result returns later as an intent that the
 * host must forward through onActivityResult, which lets the SDK call onResp on this object to
 * report success or failure.
 */
package com.pririzo.paylib.impl;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pririzo.paylib.config.YHOrderResponse;
import com.pririzo.paylib.config.YHPayResponse;
import com.pririzo.paylib.config.YHWXOrderResponse;
import com.pririzo.paylib.event.YHPayCallback;

public class WeChatPayment extends AbstractPayment implements IWXAPIEventHandler {
    /**
     * Static reference set by each constructor, so getInstance returns the most recently created
     * instance, or null before any exists.
     */
    private static WeChatPayment weChatPayment;
    protected IWXAPI iwxapi;
    protected YHPayCallback callback;
    String payload;
    boolean consumable;
    YHOrderResponse orderResponse;

    public static WeChatPayment getInstance() {
        return weChatPayment;
    }

    public WeChatPayment(int id) {
        super(id);
        weChatPayment = this;
    }

    @Override
    public boolean init(JsonElement options, boolean isDebug) {
        super.init(options, isDebug);
        return true;
    }

    @Override
    protected void onOrder(Activity activity, YHOrderResponse response, String productId, boolean isConsume, String developerPayload, final YHPayCallback callback) {
        // State for the pending payment lives in fields because the outcome arrives in a separate
        // call to onResp; a second order before that call replaces it.
        this.callback = callback;
        payload = developerPayload;
        consumable = isConsume;
        orderResponse = response;
        // The extra JSON is mapped onto YHWXOrderResponse, whose fields fill the signed PayReq
        // below.
        YHWXOrderResponse params = new Gson().fromJson(response.getExtra(), YHWXOrderResponse.class);
        if (iwxapi == null) {
            // The API object is created once, with the first activity and no app id, and reused
            // for later orders.
            iwxapi = WXAPIFactory.createWXAPI(activity, null, false);
        }
        PayReq request = new PayReq();
        request.appId = params.getAppId();
        request.partnerId = params.getPartnerId();
        request.prepayId = params.getPrepayId();
        request.packageValue = params.getPackageSign();
        request.nonceStr = params.getNonceStr();
        request.timeStamp = params.getTimestamp();
        request.sign = params.getSign();

        iwxapi.sendReq(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (iwxapi != null) {
            // The intent is passed with this object as handler, so a payment result leads to
            // onResp.
            iwxapi.handleIntent(data, this);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only pay responses are handled; other response types are ignored.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            YHPayResponse response = new YHPayResponse(orderResponse.getOrderId(), getChannelId(), orderResponse.getProductId(),
                    orderResponse.getProductName(), orderResponse.getPrice(), payload, orderResponse.getConsumeType().equals("CONSUMABLE"), orderResponse.isTest());

            // ERR_OK means success; any other code is passed to onError together with the SDK's
            // error string.
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            } else {
                if (callback != null) {
                    callback.onError(baseResp.errCode, baseResp.errStr, response.getProductId(), payload, getChannelId(), response.getOrderId());
                }
            }
        }
    }

    @Override
    public String getPayName(int language) {
        return "微信";
    }

    @Override
    public String getIconName() {
        return "zk_we_pay";
    }

    @Override
    public String getChannelId() {
        return "wechat";
    }
}
