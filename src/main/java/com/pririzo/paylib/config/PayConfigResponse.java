package com.pririzo.paylib.config;

import com.google.gson.JsonObject;

/**
 * The app's pay channels: channel key to that channel's options (its products).
 */
public class PayConfigResponse {
    private JsonObject payments;

    public JsonObject getPayments() {
        return payments;
    }

    @Override
    public String toString() {
        return "PayConfigResponse{payments=" + payments + "}";
    }
}
