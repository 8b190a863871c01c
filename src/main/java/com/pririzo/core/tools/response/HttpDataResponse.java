package com.pririzo.core.tools.response;

/**
 * The reply of an HTTPTools call; the T of the caller's anonymous class is the type the reply is
 * parsed into.
 */
public interface HttpDataResponse<T> {
    void onError(Exception e);

    void onSuccess(T data);
}
