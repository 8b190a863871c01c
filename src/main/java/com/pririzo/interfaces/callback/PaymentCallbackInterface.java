/*
 * Implemented by NotificationCenter, which fans each result out to its listeners, and by
 * BaseAppTrack, which logs it. Any listener registered with NotificationCenter receives every
 * result listed below.
 */
package com.pririzo.interfaces.callback;

/**
 * The payment results BasePayment reports through NotificationCenter.
 */
public interface PaymentCallbackInterface {
    void onCompleteTransaction(String transaction, String extra);

    void onFailedTransaction(String message, String extra);

    void onCompleteConsumption();

    void onFailedConsumption(String message);

    void onIapRestoredCallback(String productId, String orderId, boolean consumable);

    void onIapRestoreFinishedCallback();

    void onIapRestoreFailedCallback(String message);

    void onUpdateProductIdentifiers(String identifiers);
}
