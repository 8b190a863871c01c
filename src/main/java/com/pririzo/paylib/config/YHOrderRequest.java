/*
 * Body for creating an order: the app id and key, the pay channel, free-form extra and payload
 * strings, the product id and whether the product is consumable. The fields are final and have no
 * getters; Gson reads them by name.
 */
package com.pririzo.paylib.config;

public class YHOrderRequest {
    private final String appId;
    private final String appKey;
    private final String channel;
    private final String extra;
    private final String payload;
    private final String productId;
    private final boolean consumable;

    public YHOrderRequest(String appId, String appKey, String channel, String extra, String payload, String productId, boolean consumable) {
        this.appId = appId;
        this.appKey = appKey;
        this.channel = channel;
        this.extra = extra;
        this.payload = payload;
        this.productId = productId;
        this.consumable = consumable;
    }
}
