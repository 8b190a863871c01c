/*
 * Tells the caller whether consuming an order worked, or gives an error code and message.
 */
package com.pririzo.paylib.event;

public interface YHConsumeCallback {
    void onSuccess();

    void onError(int code, String msg);
}
