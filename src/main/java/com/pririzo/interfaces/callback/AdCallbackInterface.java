package com.pririzo.interfaces.callback;

/**
 * The ad events the ad module reports through NotificationCenter.
 */
public interface AdCallbackInterface {
    void onBannerWasShowed();

    void onBannerWasClicked();

    void onRewardedVideoWasShowed();

    void onRewardedVideoWasClosed();

    void onRewardedVideoWasClicked();

    void onInterstitialWasClicked();

    void onInterstitialWasShowed();

    void onInterstitialWasClosed();
}
