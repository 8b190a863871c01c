/*
 * Holds the settings YHInstance.onCreate starts from: the Android context, app id and key, and the
 * environment name. The value "sandbox" selects the test host and sandbox payment mode. All values
 * are fixed at construction.
 */
package com.pririzo.tracklib;

import android.content.Context;

public class YHConfig {
    private final Context context;
    private final String appId;
    private final String appKey;
    private final String environment;

    public YHConfig(Context context, String appId, String appKey, String environment) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.environment = environment;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getEnvironment() {
        return environment;
    }
}
