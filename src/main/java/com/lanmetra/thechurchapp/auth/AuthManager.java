package com.lanmetra.thechurchapp.auth;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * the auth providers of app.json.
 */
public class AuthManager {
    public enum AuthEvent {
        NONE,
        LOADING,
        FINISHED
    }

    private final List<AuthProvider> providers = new ArrayList<>();
    /**
     * Package-private so AuthProvider can set it once a token is issued.
     */
    AuthProvider activeProvider;

    public AuthManager(JsonArray providerConfigs) {
        if (providerConfigs != null) {
            for (JsonElement config : providerConfigs) {
                // Each element must be a json object; getAsJsonObject throws for anything else.
                providers.add(new AuthProvider(this, config.getAsJsonObject()));
            }
        }
    }

    /**
     * the provider with this id, or null.
     */
    public AuthProvider getProvider(String id) {
        for (AuthProvider provider : providers) {
            if (provider.id.equals(id)) {
                return provider;
            }
        }
        return null;
    }

    /**
     * the provider that signed in last, or null.
     */
    public AuthProvider getActiveProvider() {
        return activeProvider;
    }

    /**
     * true when the provider with this id holds a token.
     */
    public boolean isAuthorized(String id) {
        final AuthProvider provider = getProvider(id);
        // Authorized means a token is held; the provider's host is not checked here.
        return provider != null && provider.getRequestHeaders() != null;
    }
}
