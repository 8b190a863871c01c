/*
 * A product's id, display name and price, filled by Gson. The price is kept as text, and toString
 * joins the three values with single spaces.
 */
package com.pririzo.paylib.config;

public class PayConfigProductInfo {
    private String productId;
    private String name;
    private String price;

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return productId + " " + name + " " + price;
    }
}
