/*
 * A single instance implements all three callback interfaces and keeps one map of listeners per
 * kind, each keyed by a caller-chosen string. The service base classes call its methods. Each
 * method loops over the matching map and calls the same method on every listener, synchronously on
 * the caller's thread. The maps are concurrent, so listeners can be added or removed while an
 * event is being delivered; that loop may or may not see the change.
 */
package com.pririzo.notify;

import com.pririzo.interfaces.callback.AdCallbackInterface;
import com.pririzo.interfaces.callback.LoginCallbackInterface;
import com.pririzo.interfaces.callback.PaymentCallbackInterface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The hub between the SDK and the game: each event or result it is told is handed on to every
 * listener registered for that kind.
 */
public class NotificationCenter implements AdCallbackInterface, PaymentCallbackInterface, LoginCallbackInterface {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final NotificationCenter instance = new NotificationCenter();

    /**
     * Delivery order follows the map's iteration order, not the order in which listeners were
     * registered.
     */
    private final Map<String, AdCallbackInterface> ads = new ConcurrentHashMap<>();
    private final Map<String, PaymentCallbackInterface> payments = new ConcurrentHashMap<>();
    private final Map<String, LoginCallbackInterface> logins = new ConcurrentHashMap<>();

    public static NotificationCenter getInstance() {
        return instance;
    }

    /**
     * Registering the same key again replaces the earlier listener of that kind. One key may hold
     * an ad, a payment and a login listener at the same time.
     */
    public void register(String key, AdCallbackInterface callback) {
        ads.put(key, callback);
    }

    public void register(String key, PaymentCallbackInterface callback) {
        payments.put(key, callback);
    }

    public void register(String key, LoginCallbackInterface callback) {
        logins.put(key, callback);
    }

    /**
     * Removes the key from all three maps, so an object registered under one key for several kinds
     * is dropped from each; an unknown key is ignored.
     */
    public void unRegister(String key) {
        ads.remove(key);
        payments.remove(key);
        logins.remove(key);
    }

    @Override
    public void onBannerWasShowed() {
        // With no listeners the event is simply dropped. A listener that throws stops delivery to
        // the listeners after it, and the exception reaches the caller.
        ads.values().forEach(AdCallbackInterface::onBannerWasShowed);
    }

    @Override
    public void onBannerWasClicked() {
        ads.values().forEach(AdCallbackInterface::onBannerWasClicked);
    }

    @Override
    public void onRewardedVideoWasShowed() {
        ads.values().forEach(AdCallbackInterface::onRewardedVideoWasShowed);
    }

    @Override
    public void onRewardedVideoWasClosed() {
        ads.values().forEach(AdCallbackInterface::onRewardedVideoWasClosed);
    }

    @Override
    public void onRewardedVideoWasClicked() {
        ads.values().forEach(AdCallbackInterface::onRewardedVideoWasClicked);
    }

    @Override
    public void onInterstitialWasClicked() {
        ads.values().forEach(AdCallbackInterface::onInterstitialWasClicked);
    }

    @Override
    public void onInterstitialWasShowed() {
        ads.values().forEach(AdCallbackInterface::onInterstitialWasShowed);
    }

    @Override
    public void onInterstitialWasClosed() {
        ads.values().forEach(AdCallbackInterface::onInterstitialWasClosed);
    }

    @Override
    public void onCompleteTransaction(String transaction, String extra) {
        // Every payment listener receives the same transaction and extra strings, unchanged.
        payments.values().forEach(c -> c.onCompleteTransaction(transaction, extra));
    }

    @Override
    public void onFailedTransaction(String message, String extra) {
        payments.values().forEach(c -> c.onFailedTransaction(message, extra));
    }

    @Override
    public void onCompleteConsumption() {
        payments.values().forEach(PaymentCallbackInterface::onCompleteConsumption);
    }

    @Override
    public void onFailedConsumption(String message) {
        payments.values().forEach(c -> c.onFailedConsumption(message));
    }

    @Override
    public void onIapRestoredCallback(String productId, String orderId, boolean consumable) {
        payments.values().forEach(c -> c.onIapRestoredCallback(productId, orderId, consumable));
    }

    @Override
    public void onIapRestoreFinishedCallback() {
        payments.values().forEach(PaymentCallbackInterface::onIapRestoreFinishedCallback);
    }

    @Override
    public void onIapRestoreFailedCallback(String message) {
        payments.values().forEach(c -> c.onIapRestoreFailedCallback(message));
    }

    @Override
    public void onUpdateProductIdentifiers(String identifiers) {
        payments.values().forEach(c -> c.onUpdateProductIdentifiers(identifiers));
    }

    @Override
    public void onLoginSucceedCallback(String userId) {
        logins.values().forEach(c -> c.onLoginSucceedCallback(userId));
    }

    @Override
    public void onLoginFailedCallback(String message) {
        logins.values().forEach(c -> c.onLoginFailedCallback(message));
    }

    @Override
    public void setChannelUserInfo(String token, String appId, String userId, String channel, String versionName, boolean login) {
        // All six values go to each login listener in the same order. Nothing is stored here, so a
        // listener registered later does not receive them.
        logins.values().forEach(c -> c.setChannelUserInfo(token, appId, userId, channel, versionName, login));
    }
}
