/*
 * Defines the contract each payment channel implements: identity and display data for a picker,
 * setup from JSON options, product lookup, starting a purchase that reports back through a
 * callback, and forwarding activity results.
 */
package com.pririzo.paylib.event;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.pririzo.paylib.config.PayConfigProductInfo;
import com.pririzo.paylib.config.PayItemInfo;

public interface PayInterface {
    int getId();

    String getIconName();

    String getPayName(int language);

    /**
     * Builds the icon, name and id entry shown for this channel in the given language.
     */
    PayItemInfo getPayItemInfo(Context context, int language, String fontName);

    boolean init(JsonElement options, boolean isDebug);

    PayConfigProductInfo getProductInfo(String productId);

    void pay(Activity activity,
                    final String productId,
                    final boolean isConsume,
                    final String developerPayload,
                    final YHPayCallback callback);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    String getChannelId();
}
