/*
 * One order as the query returns it: its id, channel, consume type, consumed flag and the product
 * it was for. Gson fills the fields. A missing product leaves getProduct returning null, and
 * toString then prints null in its place.
 */
package com.pririzo.paylib.config;

public class YHOrderQueryData {
    private String orderId;
    private String channel;
    private String consumeType;
    private boolean consumed;
    private PayConfigProductInfo product;

    public String getOrderId() {
        return orderId;
    }

    public String getChannel() {
        return channel;
    }

    public String getConsumeType() {
        return consumeType;
    }

    public boolean isConsumed() {
        return consumed;
    }

    public PayConfigProductInfo getProduct() {
        return product;
    }

    @Override
    public String toString() {
        return "YHOrderQueryData{orderId='" + orderId + "', channel='" + channel + "', consumeType='" + consumeType
                + "', consumed=" + consumed + ", product=" + product + "}";
    }
}
