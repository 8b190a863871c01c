/*
 * Result of YHLogin.login, delivered on the main thread.
 */
package com.pririzo.login.callback;

import com.pririzo.login.response.YHLoginResponse;

public interface YHLoginCallback {
    void onSuccess(YHLoginResponse response);

    void onError(Exception e);
}
