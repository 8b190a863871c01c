/*
 * Thin static entry points over the YHInstance singleton. init builds a YHConfig and passes it to
 * YHInstance.onCreate. trackEvent copies the keys of a JSON object string into a YHEvent before
 * sending it. realNameVerify starts the quick login flow on the main thread and, on error,
 * schedules itself to run again. The methods share no state of their own beyond the singleton.
 */
package com.pririzo.tracklib.unity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pririzo.login.callback.YHLoginCallback;
import com.pririzo.login.response.YHLoginResponse;
import com.pririzo.tracklib.YHConfig;
import com.pririzo.tracklib.YHEvent;
import com.pririzo.tracklib.YHInstance;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class YHUnity {

    static String TAG = "YH-Unity";

    public static void init(Context context, String appId, String appKey, boolean isDebug) {
        // The debug flag only picks the environment string: true gives "sandbox" and false gives
        // "production".
        YHConfig yhConfig = new YHConfig(context, appId, appKey, isDebug ? "sandbox" : "production");
        YHInstance.getInstance().onCreate(yhConfig);
    }

    public static String getChannel(Context context) {
        return YHInstance.getInstance().getChannel(context);
    }

    public static void trackEvent(String eventId, String args) {
        YHEvent yhEvent = new YHEvent(eventId);
        // With null args the event is sent with no parameters. Otherwise each top-level key is
        // copied with the value from JSONObject.get, so nested objects and arrays arrive as
        // JSONObject and JSONArray values rather than strings.
        if (args != null) {
            try {
                JSONObject jsonObject = new JSONObject(args);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    yhEvent.addCallbackParameter(key, jsonObject.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        YHInstance.getInstance().trackEvent(yhEvent);
    }

    public static void realNameVerify(Activity activity){
        // Posting to the main looper makes quick run on the UI thread whichever thread called
        // realNameVerify.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                YHInstance.getInstance().quick(activity, new YHLoginCallback() {
                    @Override
                    public void onSuccess(YHLoginResponse yhLoginResponse) {
                        Log.d(TAG, "实名认证调用成功");
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.d(TAG, "实名认证调用失败");
                        e.printStackTrace();
                        // Each error schedules the whole verification again 30000 ms (30 s) later
                        // on the main looper. Nothing counts the attempts, so it keeps repeating
                        // every 30 s until a success callback arrives.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "重新拉起实名认证");
                                realNameVerify(activity);
                            }
                        }, 30000);

                    }
                });
            }
        });
    }
}
