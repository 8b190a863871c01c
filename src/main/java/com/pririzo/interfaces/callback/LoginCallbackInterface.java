package com.pririzo.interfaces.callback;

/**
 * The login results BaseAppService reports through NotificationCenter.
 */
public interface LoginCallbackInterface {
    void onLoginSucceedCallback(String userId);

    void onLoginFailedCallback(String message);

    void setChannelUserInfo(String token, String appId, String userId, String channel, String versionName, boolean login);
}
