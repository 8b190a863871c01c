package com.pririzo.core.tools.response;

/**
 * The server's reply: code 0 is success, msg tells what went wrong otherwise.
 */
public class Result<T> {
    private int code;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
