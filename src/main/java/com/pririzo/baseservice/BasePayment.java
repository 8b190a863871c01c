/*
 * Base for the purchase service. Subclasses implement buying, consuming and restoring, then report
 * each outcome through the protected helpers. The helpers pass their arguments unchanged to the
 * NotificationCenter singleton, which delivers them to every registered payment listener.
 * SyncNetIapProducts has a default that only logs the product string.
 */
package com.pririzo.baseservice;

import android.app.Activity;
import android.util.Log;

import com.pririzo.notify.NotificationCenter;

/**
 * The purchase service; its results reach the game through NotificationCenter.
 */
public abstract class BasePayment extends BaseService {
    private static final String TAG = "HG-BasePayment";

    public void SyncNetIapProducts(String products) {
        Log.d(TAG, "SyncNetIapProducts: " + products);
    }

    /**
     * There are two forms of buy: this one takes only the product id, while the other also carries
     * the activity, display name, price and whether the item is consumable.
     */
    public abstract void RequestBuy(String productId);

    public abstract void RequestBuy(Activity activity, String productId, String productName, String price, boolean consumable);

    public abstract void Consume(String orderId);

    public abstract void RestoreBuy();

    /**
     * NotificationCenter forwards synchronously, so listeners run on whichever thread the subclass
     * calls these helpers from.
     */
    protected void onCompleteTransaction(String transaction, String extra) {
        NotificationCenter.getInstance().onCompleteTransaction(transaction, extra);
    }

    protected void onFailedTransaction(String message, String extra) {
        NotificationCenter.getInstance().onFailedTransaction(message, extra);
    }

    protected void onCompleteConsumption() {
        NotificationCenter.getInstance().onCompleteConsumption();
    }

    protected void onFailedConsumption(String message) {
        NotificationCenter.getInstance().onFailedConsumption(message);
    }

    protected void onIapRestoredCallback(String productId, String orderId, boolean consumable) {
        NotificationCenter.getInstance().onIapRestoredCallback(productId, orderId, consumable);
    }

    protected void onIapRestoreFinishedCallback() {
        NotificationCenter.getInstance().onIapRestoreFinishedCallback();
    }

    protected void onIapRestoreFailedCallback(String message) {
        NotificationCenter.getInstance().onIapRestoreFailedCallback(message);
    }

    protected void onUpdateProductIdentifiers(String identifiers) {
        NotificationCenter.getInstance().onUpdateProductIdentifiers(identifiers);
    }
}
