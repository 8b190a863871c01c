package com.pririzo.paylib.impl.now;

/**
 * The iPayNow pay data an order's extra carries.
 */
public class YHPayNowInfo {
    String sdkData;

    public String getSdkData() {
        return sdkData;
    }
}
