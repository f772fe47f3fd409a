/*
 * Represents one configured auth provider. Its id, host and token URL come from a JSON config, and
 * it holds a bearer token that it requests from the token URL. authenticate broadcasts LOADING at
 * once and POSTs on a new thread. Then, back on the main thread, it stores any valid token, marks
 * itself the manager's active provider and broadcasts FINISHED with the outcome. getRequestHeaders
 * and AuthManager.isAuthorized both depend on that stored token.
 */
package com.lanmetra.thechurchapp.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * an auth provider: holds the token that the sign-in service issued for the provider's host.
 */
public class AuthProvider {
    private static final String TAG = "AuthProvider";

    public final String id;
    private final String host;
    private final String tokenUrl;
    private final AuthManager manager;
    /**
     * Volatile, so a write on the main thread is seen by readers on any thread.
     */
    private volatile String token;

    AuthProvider(AuthManager manager, JsonObject config) {
        this.manager = manager;
        id = StringUtils.getString(config, "id");
        host = StringUtils.getString(config, "host");
        tokenUrl = StringUtils.getString(config, "tokenUrl");
    }

    /**
     * true when this provider authorizes the endpoint: it is on the provider's host.
     */
    public boolean authorizes(Uri endpoint) {
        // The host match ignores case. A null endpoint, a null configured host or a URI without a
        // host all give false.
        return endpoint != null && host != null && host.equalsIgnoreCase(endpoint.getHost());
    }

    /**
     * the request headers with this provider's token, or null without a token.
     */
    public Map<String, String> getRequestHeaders() {
        // The token is read once, so a concurrent clearToken cannot null it between the check and
        // its use. For example, token "abc" yields a new map {Authorization: Bearer abc}.
        final String current = token;
        if (current == null) {
            return null;
        }
        final Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + current);
        return headers;
    }

    /**
     * drops the token.
     */
    public void clearToken() {
        token = null;
    }

    /**
     * asks the sign-in service for a token off the main thread. broadcasts LOADING now and FINISHED
     * with the result. returns true when the request started.
     */
    public boolean authenticate(Activity activity, List<String> loginProviderIds, boolean forceShowLogin, String source, ApplicationInstance instance) {
        broadcast(AuthManager.AuthEvent.LOADING, false);
        new Thread(() -> {
            String newToken = null;
            try {
                final HttpURLConnection connection = (HttpURLConnection) new URL(tokenUrl).openConnection();
                connection.setRequestMethod("POST");
                // Only the trimmed body of a 200 response is taken. Other statuses and
                // IOExceptions leave no token.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (InputStream in = connection.getInputStream()) {
                        newToken = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
                    }
                }
                connection.disconnect();
            } catch (IOException e) {
                Log.e(TAG, "token request failed: " + e);
            }
            final String issued = StringUtils.isValid(newToken) ? newToken : null;
            new Handler(Looper.getMainLooper()).post(() -> {
                // A failed request keeps any earlier token and active provider; only the broadcast
                // reports the failure.
                if (issued != null) {
                    token = issued;
                    manager.activeProvider = this;
                }
                broadcast(AuthManager.AuthEvent.FINISHED, issued != null);
            });
        }).start();
        // Returns true even when the request later fails, so callers learn the outcome from the
        // FINISHED broadcast.
        return true;
    }

    private void broadcast(AuthManager.AuthEvent event, boolean success) {
        // Receivers can tell providers apart by hash_code. eventType carries the AuthEvent and
        // success carries the outcome.
        final Intent intent = new Intent("authProviderEvent")
                .putExtra("hash_code", hashCode())
                .putExtra("eventType", event)
                .putExtra("success", success);
        LocalBroadcastManager.getInstance(TheChurchApp.getContext()).sendBroadcast(intent);
    }
}
