/*
 * WeChat channel on the HD base with its own display name, icon and channel id xd_wechat. It
 * overrides pay itself, so the base class's create-order request is not made.
 */
package com.pririzo.paylib.impl;

import android.app.Activity;

import com.pririzo.paylib.event.YHPayCallback;

public class HDWebChatPayment extends HDPayment {

    public HDWebChatPayment(int id) {
        super(id);
    }

    @Override
    public String getPayName(int language) {
        return "微信";
    }

    @Override
    public void pay(Activity activity, String productId, boolean isConsume, String developerPayload, YHPayCallback callback) {

    }

    @Override
    public String getChannelId() {
        return "xd_wechat";
    }

    @Override
    public String getIconName() {
        return "zk_we_pay";
    }
}
