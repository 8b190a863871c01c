/*
 * Request body naming the app and the order to consume, serialized by field name.
 */
package com.pririzo.paylib.config;

public class YHConsumeRequest {
    private final String appId;
    private final String orderId;

    public YHConsumeRequest(String appId, String orderId) {
        this.appId = appId;
        this.orderId = orderId;
    }
}
