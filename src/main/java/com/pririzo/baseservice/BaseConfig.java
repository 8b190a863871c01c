package com.pririzo.baseservice;

import com.pririzo.util.RUtil;

/**
 * The app's SDK settings, read from the meta-data beside yhtrackId.
 */
public class BaseConfig {
    private final String appSecret = RUtil.getInstance().GetMetaString("yhAppSecret");
    private final boolean debug = Boolean.parseBoolean(RUtil.getInstance().GetMetaString("yhDebug"));

    public String getAppSecret() {
        return appSecret;
    }

    public boolean isDebug() {
        return debug;
    }
}
