/*
 * Google channel with the fixed name and channel id "Google". init returns true without calling
 * the base, so no product table is loaded and getProductInfo always returns null; pay replaces the
 * base order flow.
 */
package com.pririzo.paylib.impl;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.pririzo.paylib.event.YHPayCallback;

public class GooglePayment extends AbstractPayment {

    public GooglePayment(int id) {
        super(id);
    }

    @Override
    public String getIconName() {
        return "zk_google";
    }

    @Override
    public String getPayName(int language) {
        return "Google";
    }

    @Override
    public boolean init(JsonElement options, boolean isDebug) {
        return true;
    }

    @Override
    public void pay(Activity activity, String productId, boolean isConsume, String developerPayload, YHPayCallback callback) {
    }

    @Override
    protected String getExtra() {
        return "{}";
    }

    @Override
    public String getChannelId() {
        return "Google";
    }
}
