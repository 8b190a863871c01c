/*
 * Receives a purchase's outcome: the paid order, or an error code and message together with the
 * product, payload, channel and order id involved.
 */
package com.pririzo.paylib.event;

import com.pririzo.paylib.config.YHPayResponse;

public interface YHPayCallback {
    void onSuccess(YHPayResponse response);

    void onError(int code, String msg, String productId, String payload, String channel, String orderId);
}
