package com.pririzo.paylib.impl.now;

import com.pririzo.paylib.event.YHPayCallback;

public class PayNowAlipayPayment extends NowPayment {

    protected YHPayCallback callback;
    protected String orderId;
    protected String payload;
    protected String productId;

    public PayNowAlipayPayment(int mode) {
        super(mode);
    }

    @Override
    public String getChannelId() {
        return "paynow_alipay";
    }

    @Override
    public String getPayName(int language) {
        return "支付宝";
    }

    @Override
    public String getIconName() {
        return "zk_alipay";
    }

    @Override
    public void onPluginError(Throwable throwable) {
        if (super.callback != null) {
            super.callback.onError(10110, throwable.getMessage(), payResponse.getProductId(), payResponse.getPayload(), getChannelId(), payResponse.getOrderId());
        }
    }
}
