/*
 * Result of YHLogin.send: either the server's data string or the error.
 */
package com.pririzo.login.callback;

public interface YHCallback {
    void onSuccess(String data);

    void onError(Exception e);
}
