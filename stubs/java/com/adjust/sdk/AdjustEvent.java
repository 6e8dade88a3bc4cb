/*
 * Stand-in for the Adjust SDK's event: its token and callback parameters.
 */
package com.adjust.sdk;

import java.util.Map;
import java.util.TreeMap;

public class AdjustEvent {

    final String eventToken;
    final Map<String, String> callbackParameters = new TreeMap<String, String>();

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }
}
