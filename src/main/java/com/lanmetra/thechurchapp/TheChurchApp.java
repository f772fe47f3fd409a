/*
 * Holds app-wide static state: the Application object, the activity set as current, and the queue
 * of NavigationHandlers waiting for MainActivity. Its onCreate must run before anything else,
 * because it resets that state and builds ApplicationInstance from assets/app.json, which
 * addApiToken later reads for the signed-in user's token.
 */
package com.lanmetra.thechurchapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.google.gson.JsonParser;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TheChurchApp extends Application {
    private static TheChurchApp application;
    private static Activity currentActivity;

    /**
     * handlers waiting for MainActivity to become ready.
     */
    public static final List<NavigationHandler> pendingHandlers = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        currentActivity = null;
        pendingHandlers.clear();
        // A missing or unreadable asset aborts startup with IllegalStateException. A top-level
        // JSON value that is not an object also throws, from getAsJsonObject.
        try (InputStream in = getAssets().open("app.json")) {
            new ApplicationInstance(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("assets/app.json is missing", e);
        }
    }

    public static Context getContext() {
        // Returns null until onCreate has run.
        return application != null ? application.getApplicationContext() : null;
    }

    public static Application getApplication() {
        return application;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /**
     * the headers with the signed-in user's api token added.
     */
    public static Map<String, String> addApiToken(Map<String, String> headers) {
        // The caller's map is changed in place and returned. For example, {"Accept": "x"} with
        // token t becomes {"Accept": "x", "api-token": "t"}, while an invalid token adds nothing.
        final Map<String, String> ret = headers != null ? headers : new HashMap<>();
        final String sapToken = ApplicationInstance.getCurrentInstance().getAppUser().getSapToken();
        if (StringUtils.isValid(sapToken)) {
            ret.put("api-token", sapToken);
        }
        return ret;
    }
}
