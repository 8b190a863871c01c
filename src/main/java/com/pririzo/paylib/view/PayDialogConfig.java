/*
 * Mutable holder for the purchase the pay dialog shows: product id, display name, price, payload,
 * consumable flag and language id, plus the YHPayCallback that receives the outcome. The fields
 * are package-private, so code in the view package can read them directly. The callback has a
 * setter but no getter.
 */
package com.pririzo.paylib.view;

import com.pririzo.paylib.event.YHPayCallback;

/**
 * What the pay dialog shows and hands on to the chosen channel.
 */
public class PayDialogConfig {
    String productId;
    /**
     * Kept as text, not as a number, so the value is shown exactly as the caller gave it.
     */
    String price;
    boolean consumable;
    String payload;
    String name;
    int languageId;
    YHPayCallback callback;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isConsumable() {
        return consumable;
    }

    public void setConsumable(boolean consumable) {
        this.consumable = consumable;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLanguageId() {
        return languageId;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public void setCallback(YHPayCallback callback) {
        this.callback = callback;
    }
}
