/*
 * A named tracking event with its parameters. YHInstance.trackEvent sends these as the report's
 * params.
 */
package com.pririzo.tracklib;

import java.util.LinkedHashMap;
import java.util.Map;

public class YHEvent {
    private final String eventId;
    /**
     * Keeps parameters in insertion order. A repeated key replaces the earlier value, and
     * String.valueOf turns a null value into "null".
     */
    private final Map<String, String> callbackParameters = new LinkedHashMap<>();

    public YHEvent(String eventId) {
        this.eventId = eventId;
    }

    public void addCallbackParameter(String key, Object value) {
        callbackParameters.put(key, String.valueOf(value));
    }

    public String getEventId() {
        return eventId;
    }

    public Map<String, String> getCallbackParameters() {
        return callbackParameters;
    }
}
