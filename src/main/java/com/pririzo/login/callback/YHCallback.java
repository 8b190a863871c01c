package com.pririzo.login.callback;

public interface YHCallback {
    void onSuccess(String s);

    void onError(Exception e);
}
