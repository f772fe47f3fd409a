package com.lanmetra.util;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the analytics service, which is outside this project: it logs each event.
 */
public class o0_2 {
    public static final o0_2 a = new o0_2();

    public void c(String event, Map<String, ?> params) {
        Log.i("Analytics", event + " " + params);
    }
}
