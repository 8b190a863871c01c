/*
 * Default tracking service that writes every custom event, ad event and payment result to the
 * debug log and does nothing else. It implements the ad and payment callback interfaces, so an
 * instance can be registered with NotificationCenter as a listener of both kinds. A subclass
 * overrides the methods whose events it wants to send elsewhere.
 */
package com.pririzo.baseservice;

import android.util.Log;

import com.pririzo.interfaces.callback.AdCallbackInterface;
import com.pririzo.interfaces.callback.PaymentCallbackInterface;

import java.util.HashMap;

/**
 * The tracking service: it sees every event and ad event and logs it; payment results are only
 * logged.
 */
public abstract class BaseAppTrack extends BaseService implements AdCallbackInterface, PaymentCallbackInterface {
    /**
     * A single tag is shared by every log line, so filtering logcat on it shows all tracked
     * events.
     */
    private static final String TAG = "HG-BaseAppTrack";

    public void Track(String eventID) {
        Log.d(TAG, "Track: " + eventID);
    }

    public void Track(String eventID, String paramID) {
        Log.d(TAG, "Track: " + eventID + " " + paramID);
    }

    /**
     * The map prints through HashMap.toString: event win with {level=3} logs as "Track: win
     * {level=3}".
     */
    public void Track(String eventID, HashMap<String, String> params) {
        Log.d(TAG, "Track: " + eventID + " " + params);
    }

    /**
     * The key is only appended to the log line; nothing here checks or stores it.
     */
    public void TrackWithEventToken(String eventID, String key) {
        Log.d(TAG, "TrackWithEventToken: " + eventID + " " + key);
    }

    @Override
    public void onBannerWasShowed() {
        Log.d(TAG, "onBannerWasShowed");
    }

    @Override
    public void onBannerWasClicked() {
        Log.d(TAG, "onBannerWasClicked");
    }

    @Override
    public void onRewardedVideoWasShowed() {
        Log.d(TAG, "onRewardedVideoWasShowed");
    }

    @Override
    public void onRewardedVideoWasClosed() {
        Log.d(TAG, "onRewardedVideoWasClosed");
    }

    @Override
    public void onRewardedVideoWasClicked() {
        Log.d(TAG, "onRewardedVideoWasClicked");
    }

    @Override
    public void onInterstitialWasClicked() {
        Log.d(TAG, "onInterstitialWasClicked");
    }

    @Override
    public void onInterstitialWasShowed() {
        Log.d(TAG, "onInterstitialWasShowed");
    }

    @Override
    public void onInterstitialWasClosed() {
        Log.d(TAG, "onInterstitialWasClosed");
    }

    @Override
    public void onCompleteTransaction(String transaction, String extra) {
        // Only the transaction is logged; the extra string is dropped.
        Log.d(TAG, "onCompleteTransaction: " + transaction);
    }

    @Override
    public void onFailedTransaction(String message, String extra) {
        // Only the message is logged; the extra string is dropped.
        Log.d(TAG, "onFailedTransaction: " + message);
    }

    @Override
    public void onCompleteConsumption() {
        Log.d(TAG, "onCompleteConsumption");
    }

    @Override
    public void onFailedConsumption(String message) {
        Log.d(TAG, "onFailedConsumption: " + message);
    }

    @Override
    public void onIapRestoredCallback(String productId, String orderId, boolean consumable) {
        // The consumable flag is not written to the log.
        Log.d(TAG, "onIapRestoredCallback: " + productId + " " + orderId);
    }

    @Override
    public void onIapRestoreFinishedCallback() {
        Log.d(TAG, "onIapRestoreFinishedCallback");
    }

    @Override
    public void onIapRestoreFailedCallback(String message) {
        Log.d(TAG, "onIapRestoreFailedCallback: " + message);
    }

    @Override
    public void onUpdateProductIdentifiers(String identifiers) {
        Log.d(TAG, "onUpdateProductIdentifiers: " + identifiers);
    }
}
