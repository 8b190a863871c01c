/*
 * Holds the parts of a WeChat pay request as strings: app and partner ids, prepay id, package,
 * nonce, timestamp and signature. The class declares only getters, so these private fields stay
 * null unless something outside its own methods fills them.
 */
package com.pririzo.paylib.config;

/**
 * The WeChat pay request an order's extra carries.
 */
public class YHWXOrderResponse {
    private String appId;
    private String partnerId;
    private String prepayId;
    private String packageSign;
    private String nonceStr;
    private String timestamp;
    private String sign;

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPackageSign() {
        return packageSign;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
