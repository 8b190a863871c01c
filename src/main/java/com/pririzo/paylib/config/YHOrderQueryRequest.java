/*
 * Body for looking up orders of one app and channel; the order ids to match and the state string
 * are passed through as given.
 */
package com.pririzo.paylib.config;

import java.util.List;

public class YHOrderQueryRequest {
    private final String appId;
    private final String channel;
    private final List<String> ids;
    private final String state;

    public YHOrderQueryRequest(String appId, String channel, List<String> ids, String state) {
        this.appId = appId;
        this.channel = channel;
        this.ids = ids;
        this.state = state;
    }
}
