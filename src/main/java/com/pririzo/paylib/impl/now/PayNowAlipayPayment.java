/*
 * Alipay channel of the Ipaynow flow, supplying the channel id, display name and icon name, and
 * turning plugin errors into error 10110.
 */
package com.pririzo.paylib.impl.now;

public class PayNowAlipayPayment extends NowPayment {

    public PayNowAlipayPayment(int id) {
        super(id);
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
        if (callback != null) {
            // Reuses the product, payload and order id that onOrder stored in payResponse.
            callback.onError(10110, throwable.getMessage(), payResponse.getProductId(), payResponse.getPayload(), getChannelId(), payResponse.getOrderId());
        }
    }
}
