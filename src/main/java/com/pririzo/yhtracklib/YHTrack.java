/*
 * Forwards game analytics and ad events to the YH SDK as YHEvent objects. Each instance tracking
 * method first calls the base class, then returns unless YHApp.IsInit reports the SDK running. The
 * event id is added as an "eventId" callback parameter before the event is sent. Ad show, click
 * and close callbacks map to fixed event names through trackAd, while the static On* methods pass
 * ad position data straight to YHInstance. Registration with NotificationCenter happens only after
 * user agreement and is removed on destroy.
 */
package com.pririzo.yhtracklib;

import android.app.Activity;
import android.util.Log;

import com.pririzo.baseservice.BaseAppTrack;
import com.pririzo.interfaces.callback.AdCallbackInterface;
import com.pririzo.interfaces.callback.PaymentCallbackInterface;
import com.pririzo.notify.NotificationCenter;
import com.pririzo.tracklib.YHEvent;
import com.pririzo.tracklib.YHInstance;

import java.util.HashMap;

public class YHTrack extends BaseAppTrack {

    private final static String TAG = "HG-Track";


    @Override
    public void onUserAgrees(Activity activity) {
        // The object registers twice under the key "yhTrack", once as each interface, so both ad
        // and payment notifications reach it. onDestroy removes that key.
        NotificationCenter.getInstance().register("yhTrack",(AdCallbackInterface) this);
        NotificationCenter.getInstance().register("yhTrack",(PaymentCallbackInterface) this);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        NotificationCenter.getInstance().unRegister("yhTrack");
    }

    @Override
    public void Track(String eventID) {
        super.Track(eventID);
        // The base-class tracking above runs even when the YH SDK is not running; only the YH
        // event is skipped.
        if (!YHApp.IsInit()) {
            return;
        }
        Log.d(TAG, "Track: 1 " + eventID);
        // Any exception from building or sending the event is logged and swallowed, so tracking
        // cannot throw into the caller.
        try {
            YHEvent yhEvent = new YHEvent(eventID);
            yhEvent.addCallbackParameter("eventId", eventID);
            YHInstance.getInstance().trackEvent(yhEvent);
        } catch (Exception e) {
            Log.d(TAG, "Track: 1" + e.getMessage());
        }
    }

    @Override
    public void Track(String eventID, String paramID) {
        super.Track(eventID, paramID);
        if (!YHApp.IsInit()) {
            return;
        }
        Log.d(TAG, "Track: 2 " + eventID);
        try {
            YHEvent yhEvent = new YHEvent(eventID);
            yhEvent.addCallbackParameter("eventId", eventID);
            // The second argument is sent under the key "param", next to "eventId".
            yhEvent.addCallbackParameter("param", paramID);
            YHInstance.getInstance().trackEvent(yhEvent);
        } catch (Exception e) {
            Log.d(TAG, "Track: 2" + e.getMessage());
        }
    }

    @Override
    public void Track(String eventID, HashMap<String, String> params) {
        super.Track(eventID, params);
        if (!YHApp.IsInit()) {
            return;
        }
        Log.d(TAG, "Track: 3 " + eventID);
        try {
            YHEvent yhEvent = new YHEvent(eventID);
            yhEvent.addCallbackParameter("eventId", eventID);
            // A null params map throws here, and the catch below logs it, so no event is sent.
            for (String key : params.keySet()) {
                yhEvent.addCallbackParameter(key, params.get(key));
            }
            YHInstance.getInstance().trackEvent(yhEvent);
        } catch (Exception e) {
            Log.d(TAG, "Track: 3" + e.getMessage());
        }
    }


    @Override
    public void onBannerWasShowed(){
        super.onBannerWasShowed();
        if (!YHApp.IsInit()) {
            return;
        }
        Log.d(TAG, "bannerWasShowed: ");
        // Each ad callback uses a fixed event name, for example a banner show sends "bannerShow".
        trackAd("bannerShow");
    }

    @Override
    public void onBannerWasClicked(){
        super.onBannerWasClicked();
        if (!YHApp.IsInit()) {
            return;
        }
        Log.d(TAG, "bannerWasClicked: " );
        trackAd("bannerClick");
    }

    @Override
    public void onRewardedVideoWasShowed(){
        super.onRewardedVideoWasShowed();
        if (!YHApp.IsInit()) {
            return;
        }
        Log.d(TAG, "rewardedVideoWasShowed: " );
        trackAd("rewardADShow");
    }

    @Override
    public void onRewardedVideoWasClosed(){
        super.onRewardedVideoWasClosed();
        if (!YHApp.IsInit()) {
            return;
        }
        Log.d(TAG, "rewardedVideoWasClosed: ");
        trackAd("rewardADClose");
    }

    @Override
    public void onRewardedVideoWasClicked(){
        super.onRewardedVideoWasClicked();
        if (!YHApp.IsInit()) {
            return;
        }
        Log.d(TAG, "rewardedVideoWasClicked: ");
        trackAd("rewardADClick");
    }

    @Override
    public void onInterstitialWasClicked(){
        super.onInterstitialWasClicked();
        if (!YHApp.IsInit()) {
            return;
        }
        Log.d(TAG, "interstitialWasClicked: ");
        trackAd("interADClick");
    }

    @Override
    public void onInterstitialWasShowed(){
        super.onInterstitialWasShowed();
        if (!YHApp.IsInit()) {
            return;
        }
        Log.d(TAG, "interstitialWasShowed: " );
        trackAd("interADShow");
    }

    @Override
    public void onInterstitialWasClosed(){
        super.onInterstitialWasClosed();
        if (!YHApp.IsInit()) {
            return;
        }
        Log.d(TAG, "interstitialWasClosed: ");
        trackAd("interADClose");
    }

    @Override
    public void TrackWithEventToken(String eventID,String key) {
        // key goes only to the base class; the YH event carries just the event id.
        super.TrackWithEventToken(eventID,key);
        if (!YHApp.IsInit()) {
            return;
        }
        Log.d(TAG, "TrackWithEventToken: "+eventID);
        try {
            YHEvent yhEvent = new YHEvent(eventID);
            yhEvent.addCallbackParameter("eventId", eventID);
            YHInstance.getInstance().trackEvent(yhEvent);
        } catch (Exception e) {
            Log.d(TAG, "TrackWithEventToken: "+e.getMessage());
        }
    }


    private void trackAd(String eventID) {
        if (!YHApp.IsInit()) {
            return;
        }
        Log.d(TAG, "trackAd: "+eventID);
        try {
            YHEvent yhEvent = new YHEvent(eventID);
            yhEvent.addCallbackParameter("eventId", eventID);

            YHInstance.getInstance().trackEvent(yhEvent);
        } catch (Exception e) {
            Log.d(TAG, "trackAd: " + e.getMessage());
        }
    }


    /**
     * The static ad hooks do no base-class tracking and forward the position id and map unchanged,
     * but only while the SDK is running.
     */
    public static void  OnRewards(String positionId,HashMap<String,String> dic){
        if (!YHApp.IsInit()) {
            return;
        }
        YHInstance.getInstance().onReward(positionId, dic);
    }
    public static void  OnBanners(String positionId,HashMap<String,String> dic){
        if (!YHApp.IsInit()) {
            return;
        }
        YHInstance.getInstance().onBanner(positionId, dic);
    }
    public static void  OnInters(String positionId,HashMap<String,String> dic){
        if (!YHApp.IsInit()) {
            return;
        }
        YHInstance.getInstance().onInter(positionId, dic);
    }
    public static void  OnSplashs(String positionId,HashMap<String,String> dic){
        if (!YHApp.IsInit()) {
            return;
        }
        YHInstance.getInstance().onSplash(positionId, dic);
    }
    public static void  OnNatives(String positionId,HashMap<String,String> dic){
        if (!YHApp.IsInit()) {
            return;
        }
        YHInstance.getInstance().onNative(positionId, dic);
    }

    /**
     * Unlike the other methods, this has no IsInit check and reads the channel whenever it is
     * called.
     */
    public static String getChannel(Activity activity){
        return YHInstance.getInstance().getChannel(activity);
    }

}
