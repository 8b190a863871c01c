/*
 * Base for the login service. A subclass implements Login and reports through the protected
 * helpers. Each helper hands its arguments unchanged to the NotificationCenter singleton, and from
 * there to every registered login listener.
 */
package com.pririzo.baseservice;

import android.app.Activity;

import com.pririzo.notify.NotificationCenter;

/**
 * The login service; its results reach the game through NotificationCenter.
 */
public abstract class BaseAppService extends BaseService {

    /**
     * Reads its settings from RUtil as soon as the service object is constructed.
     */
    protected BaseConfig baseConfig = new BaseConfig();

    public abstract void Login(Activity activity);

    protected void onLoginSucceedCallback(String userId) {
        NotificationCenter.getInstance().onLoginSucceedCallback(userId);
    }

    protected void onLoginFailedCallback(String message) {
        NotificationCenter.getInstance().onLoginFailedCallback(message);
    }

    protected void setChannelUserInfo(String token, String appId, String userId, String channel, String versionName, boolean login) {
        NotificationCenter.getInstance().setChannelUserInfo(token, appId, userId, channel, versionName, login);
    }
}
