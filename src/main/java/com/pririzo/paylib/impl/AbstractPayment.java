/*
 * Shared base for payment channels. pay sends an order-creation request to the game server and,
 * when the server accepts it, hands the order to the subclass hook onOrder on the main thread.
 * init loads the product table that getProductInfo reads, and getPayItemInfo caches the display
 * entry per language. Subclasses supply the channel id, icon and name, and may override getExtra
 * and onOrder.
 */
package com.pririzo.paylib.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.pririzo.core.device.Reflection;
import com.pririzo.core.tools.HTTPTools;
import com.pririzo.core.tools.response.HttpDataResponse;
import com.pririzo.core.tools.response.Result;
import com.pririzo.core.util.ResUtils;
import com.pririzo.paylib.PaymentManager;
import com.pririzo.paylib.config.PayConfigProductInfo;
import com.pririzo.paylib.config.PayConfigProducts;
import com.pririzo.paylib.config.PayItemInfo;
import com.pririzo.paylib.config.YHOrderRequest;
import com.pririzo.paylib.config.YHOrderResponse;
import com.pririzo.paylib.event.PayInterface;
import com.pririzo.paylib.event.YHPayCallback;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractPayment implements PayInterface {
    private static String TAG = "YH-" + AbstractPayment.class.getSimpleName();
    private static String BaseDebugUrl = "https://pub-test.gamehost.example";
    private static String BaseUrl = "https://app.gamehost.example";

    protected int id;
    protected PayItemInfo payItemInfo;
    protected int language;
    protected boolean debug;
    protected Gson gson = new Gson();
    protected PayConfigProducts products;

    public AbstractPayment(int id) {
        this.id = id;
    }

    @Override
    public boolean init(JsonElement options, boolean isDebug) {
        this.debug = isDebug;
        // The options JSON is mapped directly onto PayConfigProducts, and any previous product
        // table is replaced.
        products = new Gson().fromJson(options, PayConfigProducts.class);
        return false;
    }

    @Override
    public PayItemInfo getPayItemInfo(Context context, int language, String fontName) {
        // On the first call, language is 0 and payItemInfo is null, so the entry is always built.
        // A later call with the same language reuses it, while a different language rebuilds it
        // and updates the stored language.
        if (language == this.language && payItemInfo != null) {
            return payItemInfo;
        }
        payItemInfo = new PayItemInfo();
        this.language = language;
        payItemInfo.setIconID(ResUtils.getResourseId(context, "drawable", getIconName()));
        payItemInfo.setName(getPayName(language));
        payItemInfo.setId(id);
        return payItemInfo;
    }

    @Override
    public int getId() {
        return id;
    }


    protected String getCreateOrderUrl() {
        // Appends the create-order path to the base URL chosen by getBaseUrl.
        return String.format("%s%s", getBaseUrl(), "/api/game/v1/payment/order/create");
    }

    protected String getBaseUrl() {
        // The system property yh.host, when set, overrides both hosts. Otherwise the choice
        // follows PaymentManager's debug flag, not this object's debug field.
        return System.getProperty("yh.host", PaymentManager.getInstance().isDebug() ? BaseDebugUrl : BaseUrl);
    }

    @Override
    public void pay(final Activity activity,
                    final String productId,
                    final boolean isConsume,
                    final String developerPayload,
                    final YHPayCallback callback) {
        // The order request carries the app id and key from PaymentManager plus this channel's id
        // and getExtra payload, so subclasses change the request only through those overrides.
        YHOrderRequest order = new YHOrderRequest(PaymentManager.getInstance().getAppId(), PaymentManager.getInstance().getAppKey(),
                getChannelId(), getExtra(), developerPayload, productId, isConsume);
        HTTPTools.post(getCreateOrderUrl(), gson.toJson(order), getHeader(), new HttpDataResponse<Result<YHOrderResponse>>() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    // Transport failures are reported with the fixed code 10110 and no order id,
                    // since no order exists yet.
                    callback.onError(10110, "create order server error", productId, developerPayload, getChannelId(), null);
                }
            }

            @Override
            public void onSuccess(final Result<YHOrderResponse> data) {
                if (data.isSuccess()) {
                    Log.d(TAG, data.getData().getOrderId());
                    // onOrder always runs on the main thread, whatever thread delivers this
                    // response.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            onOrder(activity, data.getData(), productId, isConsume, developerPayload, callback);
                        }
                    });

                } else {
                    Log.e(TAG, data.getMsg());
                    if (callback != null) {
                        // a failed result may carry no order data
                        String orderId = data.getData() != null ? data.getData().getOrderId() : null;
                        // Server rejections pass the server's own code and message through to the
                        // caller.
                        callback.onError(data.getCode(), data.getMsg(), productId, developerPayload, getChannelId(), orderId);
                    }
                }
            }
        });
    }

    protected String getExtra() {
        return "{}";
    }

    /**
     * Hook called on the main thread after the server creates the order; subclasses launch their
     * payment SDK here and report to the callback.
     */
    protected void onOrder(final Activity activity, YHOrderResponse response, final String productId, final boolean isConsume, final String developerPayload, final YHPayCallback callback) {
    }

    public PayConfigProductInfo getProductInfo(String productId) {
        // Returns null when init was never called or the options had no product map.
        if (products == null || products.getProducts() == null) {
            return null;
        }
        return products.getProducts().get(productId);
    }

    public Map<String, String> getHeader() {
        Map<String, String> hashMap = new HashMap<>();
        String token = Reflection.getToken();
        if (token != null) {
            hashMap.put("token", token);
        }
        return hashMap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public abstract String getChannelId();
}
