/*
 * A map of products filled by Gson; it stays null when the reply has no products field.
 */
package com.pririzo.paylib.config;

import java.util.Map;

public class PayConfigProducts {
    private Map<String, PayConfigProductInfo> products;

    public Map<String, PayConfigProductInfo> getProducts() {
        return products;
    }
}
