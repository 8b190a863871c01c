/*
 * Holds one paid order as YHPayCallback.onSuccess hands it to the game: order id, channel, product
 * id and name, price, payload, and consumable and test flags. Every field except the order id is
 * final and set once in the constructor.
 */
package com.pririzo.paylib.config;

/**
 * A paid order as the game gets it.
 */
public class YHPayResponse {
    /**
     * Not final, unlike the other fields: setOrderId can replace it after the response is built.
     */
    private String orderId;
    private final String channel;
    private final String productId;
    private final String productName;
    private final String price;
    private final String payload;
    private final boolean consumable;
    private final boolean test;

    public YHPayResponse(String orderId, String channel, String productId, String productName, String price, String payload, boolean consumable, boolean test) {
        this.orderId = orderId;
        this.channel = channel;
        this.productId = productId;
        this.productName = productName;
        this.price = price;
        this.payload = payload;
        this.consumable = consumable;
        this.test = test;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getChannel() {
        return channel;
    }

    public String getProductId() {
        return productId;
    }

    public String getPayload() {
        return payload;
    }

    public boolean isConsumable() {
        return consumable;
    }
}
