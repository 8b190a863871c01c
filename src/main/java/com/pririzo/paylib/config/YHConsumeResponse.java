/*
 * Consume reply fields: the order id and whether that order was consumed.
 */
package com.pririzo.paylib.config;

public class YHConsumeResponse {
    private String orderId;
    private boolean consumed;
}
