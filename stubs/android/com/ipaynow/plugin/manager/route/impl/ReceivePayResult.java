/*
 * Stand-in for the iPayNow plug-in's answer receiver (billing is not rebuilt).
 */
package com.ipaynow.plugin.manager.route.impl;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;

public interface ReceivePayResult {
    void onIpaynowTransResult(ResponseParams responseParams);

    void onPluginError(Throwable throwable);
}
