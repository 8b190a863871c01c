/*
 * An order as the server returns it, read through getters once Gson has filled the fields. Price
 * and consume type stay strings. The test flag is false when the field is absent, and extra
 * remains an unparsed JSON object.
 */
package com.pririzo.paylib.config;

import com.google.gson.JsonObject;

/**
 * A created order; extra holds what the order's channel needs to pay it.
 */
public class YHOrderResponse {
    private String orderId;
    private String productId;
    private String productName;
    private String price;
    private String consumeType;
    private boolean test;
    private JsonObject extra;

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getPrice() {
        return price;
    }

    public String getConsumeType() {
        return consumeType;
    }

    public boolean isTest() {
        return test;
    }

    public JsonObject getExtra() {
        return extra;
    }
}
