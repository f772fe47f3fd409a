/*
 * Holds configuration read from a JSON object and keeps the most recently constructed instance in
 * a static field. Both static getters return that field, which is null until the first
 * construction.
 */
package com.lanmetra.util;

import com.google.gson.JsonObject;
import com.lanmetra.thechurchapp.auth.AuthManager;

/**
 * the running app, configured by the asset app.json.
 */
public class ApplicationInstance {
    private static ApplicationInstance instance;

    public String appKey;
    /**
     * the action of the main screen.
     */
    public final JsonObject rootAction;
    private final AuthManager authManager;
    private final AppUser appUser = new AppUser();

    public ApplicationInstance(JsonObject config) {
        appKey = StringUtils.getString(config, "appKey");
        // A missing "root" key leaves rootAction null.
        rootAction = config.getAsJsonObject("root");
        authManager = new AuthManager(config.getAsJsonArray("authProviders"));
        // Published last, after every field is set; a later construction replaces it for all
        // callers.
        instance = this;
    }

    public static ApplicationInstance getCurrentInstance() {
        return instance;
    }

    public static ApplicationInstance getRootInstance() {
        return instance;
    }

    public String getAppKey() {
        return appKey;
    }

    public AuthManager getAuthManager() {
        return authManager;
    }

    public AppUser getAppUser() {
        return appUser;
    }
}
