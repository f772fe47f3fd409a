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

    private final List<a_2> providers = new ArrayList<>();
    a_2 activeProvider;

    public AuthManager(JsonArray providerConfigs) {
        if (providerConfigs != null) {
            for (JsonElement config : providerConfigs) {
                providers.add(new a_2(this, config.getAsJsonObject()));
            }
        }
    }

    /**
     * the provider with this id, or null.
     */
    public a_2 b(String id) {
        for (a_2 provider : providers) {
            if (provider.id.equals(id)) {
                return provider;
            }
        }
        return null;
    }

    /**
     * the provider that signed in last, or null.
     */
    public a_2 d() {
        return activeProvider;
    }

    /**
     * true when the provider with this id holds a token.
     */
    public boolean e(String id) {
        final a_2 provider = b(id);
        return provider != null && provider.f() != null;
    }
}
