/*
 * A single instance, created when the class loads, connects the game to the SDK. onCreate must run
 * first: it stores the config that most methods read, and a call made before it fails on the null
 * config. onCreate also starts PaymentManager with the app id, key, context and sandbox flag. The
 * login methods send a body map through YHLogin, while pay and consume go straight to
 * PaymentManager. Session, custom and ad events all pass through report, which adds the app id,
 * device id, channel and latest deep link and posts the result to the track endpoint.
 */
package com.pririzo.tracklib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;

import com.pririzo.login.YHLogin;
import com.pririzo.login.callback.YHCallback;
import com.pririzo.login.callback.YHLoginCallback;
import com.pririzo.paylib.PaymentManager;
import com.pririzo.paylib.event.YHConsumeCallback;
import com.pririzo.paylib.event.YHPayCallback;
import com.pririzo.util.RUtil;
import com.pririzo.util.UserData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The SDK: starts the payment module, logs the player in, and reports events, sessions and ad data
 * to the game's server.
 */
public class YHInstance {
    private static final String TAG = "YH-Instance";
    private static final YHInstance instance = new YHInstance();
    private YHConfig config;
    /**
     * The last value passed to setDeepLink, or null. It is sent with every report until it is
     * replaced.
     */
    private String deepLink;

    public static YHInstance getInstance() {
        return instance;
    }

    public void onCreate(YHConfig config) {
        this.config = config;
        // The sandbox flag comes from the same environment check that getBaseUrl uses, so payments
        // and reports agree on test versus live.
        PaymentManager.getInstance().init(config.getAppId(), config.getAppKey(), config.getContext(), isSandbox());
    }

    private boolean isSandbox() {
        // The match is exact and case-sensitive: "Sandbox", null or any other value counts as
        // live.
        return "sandbox".equals(config.getEnvironment());
    }

    public String getBaseUrl() {
        // A yh.host system property overrides both hosts; the tests set it to their own server's
        // URL. Without it, the environment picks between the two hosts.
        return System.getProperty("yh.host", isSandbox() ? "https://pub-test.example" : "https://app.example");
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public String getChannel(Context context) {
        // Reads the yhChannel application meta-data entry, giving "" when it is absent. RUtil.init
        // must have run, or RUtil's stored context is null.
        return RUtil.getInstance().GetMetaString("yhChannel");
    }

    /**
     * Guest login for this device.
     */
    public void quick(Activity activity, YHLoginCallback callback) {
        // The device id is the guest identity. The same id is sent on each guest login until the
        // stored value is lost.
        YHLogin.getInstance().login("/api/game/v1/user/guest", body("deviceId", getDeviceId()), callback);
    }

    /**
     * Logs in the account saved on this device; onError when there is none or the server refuses it.
     */
    public void quickLogin(Activity activity, YHLoginCallback callback) {
        // Reads YHLogin.SAVED_TOKEN with "" as the default, so a missing entry and an empty saved
        // token are handled the same way.
        String saved = UserData.getLocalData(YHLogin.SAVED_TOKEN, "");
        if (saved.isEmpty()) {
            // The error is posted to the main looper instead of being called directly. The
            // callback therefore never runs inside quickLogin's own call and always lands on the
            // main thread.
            new Handler(Looper.getMainLooper()).post(() -> callback.onError(new Exception("no saved account")));
            return;
        }
        YHLogin.getInstance().login("/api/game/v1/user/token_login", body("token", saved), callback);
    }

    /**
     * Asks for a phone number and has the server bind it to the logged-in user.
     */
    public void bindPhone(Activity activity, YHCallback callback) {
        // The phone input type only changes the keyboard; the text is sent exactly as typed.
        EditText phone = new EditText(activity);
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        // The dialog cannot be cancelled and has only a positive button. It closes only through
        // that button, and the callback hears nothing until the button is pressed.
        new AlertDialog.Builder(activity)
                .setTitle("绑定手机号")
                .setView(phone)
                .setCancelable(false)
                .setPositiveButton("绑定", (dialog, which) ->
                        YHLogin.getInstance().send("/api/game/v1/user/bind_phone", body("phone", phone.getText().toString()), callback))
                .show();
    }

    public void pay(Activity activity, String productId, String payload, YHPayCallback callback) {
        // Purchases default to consumable.
        pay(activity, productId, true, payload, callback);
    }

    public void pay(Activity activity, String productId, boolean consumable, String payload, YHPayCallback callback) {
        PaymentManager.getInstance().pay(activity, productId, consumable, payload, callback);
    }

    public void consume(String orderId, YHConsumeCallback callback) {
        PaymentManager.getInstance().consume(orderId, callback);
    }

    public void trackEvent(YHEvent event) {
        // Sent as an "event" report named by the event id, with the event's parameter map as
        // params.
        report("event", event.getEventId(), event.getCallbackParameters());
    }

    public void onStart(Activity activity) {
        // Session reports carry null params; only the name tells start, resume and stop apart.
        report("session", "start", null);
    }

    public void onResume(Activity activity) {
        report("session", "resume", null);
    }

    public void onStop(Activity activity) {
        report("session", "stop", null);
    }

    public void onReward(String positionId, HashMap<String, String> data) {
        reportAd("reward", positionId, data);
    }

    public void onBanner(String positionId, HashMap<String, String> data) {
        reportAd("banner", positionId, data);
    }

    public void onInter(String positionId, HashMap<String, String> data) {
        reportAd("inter", positionId, data);
    }

    public void onSplash(String positionId, HashMap<String, String> data) {
        reportAd("splash", positionId, data);
    }

    public void onNative(String positionId, HashMap<String, String> data) {
        reportAd("native", positionId, data);
    }

    private void reportAd(String kind, String positionId, Map<String, String> data) {
        // Copies data before adding positionId, so the caller's map is left unchanged. A null map
        // throws NullPointerException, and any positionId key the caller supplied is overwritten.
        Map<String, String> params = new HashMap<>(data);
        params.put("positionId", positionId);
        report("ad", kind, params);
    }

    private void report(String type, String name, Map<String, String> params) {
        // Each report begins with appId and the device id. Type and eventId name the report,
        // params may be null, and channel and deepLink are read at send time.
        Map<String, Object> body = body("deviceId", getDeviceId());
        body.put("type", type);
        body.put("eventId", name);
        body.put("params", params);
        body.put("channel", getChannel(config.getContext()));
        body.put("deepLink", deepLink);
        // Fire and forget: the result is only logged and is never passed back to the caller.
        YHLogin.getInstance().send("/api/game/v1/track/event", body, new YHCallback() {
            @Override
            public void onSuccess(String data) {
                Log.d(TAG, "report " + type + " " + name);
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "report " + name + " failed: " + e.getMessage());
            }
        });
    }

    private Map<String, Object> body(String key, String value) {
        Map<String, Object> body = new HashMap<>();
        // appId is put first, so a key of "appId" passed in would overwrite it.
        body.put("appId", config.getAppId());
        body.put(key, value);
        return body;
    }

    private String getDeviceId() {
        // Created once as a random UUID and stored under yh_device_id. Later calls and launches
        // reuse it until the app's stored data is cleared.
        String id = UserData.getLocalData("yh_device_id", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            UserData.setLocalData("yh_device_id", id);
        }
        return id;
    }
}
