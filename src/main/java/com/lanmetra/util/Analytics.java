package com.lanmetra.util;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the analytics service, which is outside this project: it logs each event.
 */
public class Analytics {
    public static final Analytics INSTANCE = new Analytics();

    public void logEvent(String event, Map<String, ?> params) {
        // only writes an info log line; params print through their toString.
        Log.i("Analytics", event + " " + params);
    }
}
