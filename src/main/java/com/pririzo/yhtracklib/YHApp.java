/*
 * Ties the app lifecycle to the YH tracking and login SDK. onCreate reads the app id from metadata
 * and starts the SDK at once only if the user already agreed; otherwise onUserAgrees starts it
 * later. createSDK uses the static isRunning flag to start the SDK only once and forwards any
 * launch deep link before initSDK builds the config and sets isInit. Login is ignored until isInit
 * is set, then picks account or quick login from a string resource, and both paths report the user
 * through setUserToNative. checkDay stores the current day so account login can decide whether to
 * offer phone binding.
 */
package com.pririzo.yhtracklib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.pririzo.AppActivity;
import com.pririzo.baseservice.BaseAppService;
import com.pririzo.config.AppInfoUtils;
import com.pririzo.login.YHLogin;
import com.pririzo.login.callback.YHCallback;
import com.pririzo.login.callback.YHLoginCallback;
import com.pririzo.login.response.YHLoginResponse;
import com.pririzo.tracklib.YHConfig;
import com.pririzo.tracklib.YHInstance;
import com.pririzo.util.RUtil;
import com.pririzo.util.UserData;

import java.text.SimpleDateFormat;
import java.util.Date;

public class YHApp extends BaseAppService {

    private final static String TAG = "HG-YHApp";

    /**
     * These are static and shared by every instance. isRunning turns true as soon as createSDK
     * starts and gates lifecycle forwarding and IsInit. isInit turns true only at the end of
     * initSDK and gates Login.
     */
    static boolean isInit = false;
    static boolean isRunning = false;
    AppActivity mThisActivity;

    /**
     * Set on every Login call from the "account" resource, and chooses which login flow runs.
     */
    boolean openAccount = false;

    /**
     * Holds the literal "null" until onCreate reads the metadata value.
     */
    String appID = "null";

    /**
     * A permission result carrying this request code runs initSDK again.
     */
    static int REQUESTCODE = 1122;
    /**
     * Set by checkDay: true when the stored day differs from today, which includes the first run
     * when nothing is stored yet.
     */
    boolean isNextDay = false;


    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        mThisActivity = (AppActivity) activity;
        // Every "yh" substring is removed from the metadata value, so "yh12345" becomes "12345".
        appID = RUtil.getInstance().GetMetaString("yhtrackId").replace("yh", "");
        Log.d(TAG, "onCreate: " + appID);

        if (UserData.getInstance().isAgreement()) {
            createSDK();
        }
        // checkDay runs whether or not the user agreed, so the stored day is updated on every
        // onCreate.
        checkDay();
    }

    @Override
    public void onUserAgrees(Activity activity) {
        createSDK();
    }

    @Override
    public void Login(Activity activity) {
        Log.d(TAG, "Login: " + isInit);
        // Before initSDK has run, a login request is dropped without calling any success or
        // failure callback.
        if (!isInit) {
            return;
        }
        // Account login is used only when the resource string equals "on"; any other value selects
        // quick login.
        this.openAccount = RUtil.getInstance().getString(activity, "account").equals("on");

        if (this.openAccount) {
            loginAccount();
        } else {
            loginQuick();
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult: " + requestCode);
        if (requestCode == REQUESTCODE) {
            initSDK();
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // Lifecycle events reach YHInstance only after createSDK has started it.
        if (isRunning) {
            YHInstance.getInstance().onResume(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        if (isRunning) {
            YHInstance.getInstance().onStart(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        if (isRunning) {
            YHInstance.getInstance().onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
    }


    // checkInit
    // 靜態判定
    protected static boolean IsInit() {
        // This checks isRunning rather than isInit. createSDK sets isRunning just before it calls
        // initSDK.
        if (!isRunning) {
            Log.d(TAG, "tracklib: " + "not init");
        }
        return isRunning;
    }


    final void setUserToNative(String userId) {
        // Sends the YHLogin token, this app id, the user id, the channel and the version name read
        // from the current AppActivity, with a final flag of true.
        setChannelUserInfo(YHLogin.getInstance().getToken(),
                this.appID,
                userId,
                YHInstance.getInstance().getChannel(AppActivity.appActivity()),
                AppInfoUtils.getVersionName(AppActivity.appActivity()),
                true);
    }


    final void loginQuick() {
        Log.d(TAG, "loginQuick: ");
        YHInstance.getInstance().quick(mThisActivity, new YHLoginCallback() {
            @Override
            public void onSuccess(YHLoginResponse yhLoginResponse) {
                Log.d(TAG, "登录onSuccess: " + yhLoginResponse.isBind() + " " + yhLoginResponse.toString());

                setUserToNative(yhLoginResponse.getUserId());
                onLoginSucceedCallback(yhLoginResponse.getUserId());
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "登录onError: " + e.getMessage());

                onLoginFailedCallback(e.getMessage());
            }
        });
    }

    private void loginAccount() {
        Log.d(TAG, "loginAccount: ");
        YHInstance.getInstance().quickLogin(mThisActivity, new YHLoginCallback() {
            @Override
            public void onSuccess(YHLoginResponse yhLoginResponse) {
                Log.d(TAG, "登录onSuccess: " + yhLoginResponse.isBind());
                final String userId = yhLoginResponse.getUserId();
                setUserToNative(yhLoginResponse.getUserId());

                // The game hears of success at once when the account is already bound, or when
                // checkDay found the same day as the last stored one. Otherwise phone binding may
                // be offered.
                if (yhLoginResponse.isBind() || !isNextDay) {
                    onLoginSucceedCallback(userId);
                } else {
                    // 非首次登录账号弹窗
                    if (UserData.getLocalData("yh_login_firstOpen", true)) {
                        UserData.setLocalData("yh_login_firstOpen", false);
                        onLoginSucceedCallback(userId);
                        return;
                    }

                    // bindPhone is started on the UI thread. Login is reported as succeeded
                    // whether binding succeeds or fails, so binding never blocks login.
                    mThisActivity.runOnUiThread(()->{
                        YHInstance.getInstance().bindPhone(mThisActivity, new YHCallback() {
                            @Override
                            public void onSuccess(String data) {
                                Log.d(TAG, "绑定 onSuccess: " + data);
                                onLoginSucceedCallback(userId);
                            }

                            @Override
                            public void onError(Exception e) {
                                Log.e(TAG, "绑定 onError: " + e.getMessage());
                                onLoginSucceedCallback(userId);
                            }
                        });
                    });

                }
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "登录onError: " + e.getMessage());

                // A failed account login falls back to quick login, whose own callbacks then
                // report success or failure to the game.
                loginQuick();
            }
        });
    }


    void createSDK() {
        // The flag is set before any work, so onCreate and onUserAgrees together cannot start the
        // SDK twice.
        if (isRunning) {
            return;
        }
        isRunning = true;
        Log.d(TAG, "Tracklib Start");

        Intent intent = mThisActivity.getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                Log.d(TAG, uri.toString());
                YHInstance.getInstance().setDeepLink(uri.toString());
                // When the launch intent carries a data URI, it is passed to the SDK as the deep
                // link and the activity result is set to 1.
                mThisActivity.setResult(1);
            }
        }

        initSDK();
    }

    void initSDK() {
        Log.d(TAG, "Tracklib init");
        // The config is first built for "production" and replaced with a "sandbox" config when
        // baseConfig reports debug.
        YHConfig yhConfig = new YHConfig(mThisActivity, appID, baseConfig.getAppSecret(), "production");
        if (baseConfig.isDebug()) {
            Log.d(TAG, "doEvent: is Debug");
            yhConfig = new YHConfig(mThisActivity, appID, baseConfig.getAppSecret(), "sandbox");
        }
        Log.d(TAG, "doEvent: " + appID);
        // isInit is set only after onCreate returns, so Login accepts requests from this point on.
        YHInstance.getInstance().onCreate(yhConfig);

        isInit = true;
        Log.d(TAG, "init: success");
    }


    void checkDay() {
        Date date = new Date();
        // Today's formatted date is compared with the stored "sdk_day" value and then stored.
        // isNextDay is therefore true only on the first onCreate of a new calendar day.
        String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(date);
        String old = UserData.getLocalData("sdk_day", "");
        this.isNextDay = !old.equals(dateStr);
        UserData.setLocalData("sdk_day", dateStr);
    }

}
