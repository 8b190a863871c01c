/*
 * Request body holding the app id and key; Gson writes both fields by name.
 */
package com.pririzo.paylib.config;

public class PayConfigRequest {
    private final String appId;
    private final String appKey;

    public PayConfigRequest(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }
}
