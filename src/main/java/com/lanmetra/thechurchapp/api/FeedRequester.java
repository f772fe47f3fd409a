/*
 * Loads feed text for FeedListeners, either synchronously from an app asset or over HTTP on a
 * cached thread pool, and posts every HTTP outcome to the main thread. Each listener has its own
 * map from URL to the ETag of its last 200 response. That map is used to send If-None-Match, so an
 * unchanged feed ends in FeedNotModified. Listeners are held weakly, so a collected listener's map
 * goes with it.
 */
package com.lanmetra.thechurchapp.api;

import android.os.Handler;
import android.os.Looper;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.util.SapUtils;
import com.lanmetra.util.UriUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * the feed requester: loads feeds over http off the main thread, or from the app's assets, and
 * answers the listener on the main thread.
 */
public class FeedRequester {
    private static FeedRequester instance;

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * the ETag of each url that a listener loaded.
     */
    private final Map<FeedListener, Map<String, String>> eTags = Collections.synchronizedMap(new WeakHashMap<>());

    public static synchronized FeedRequester getInstance() {
        if (instance == null) {
            instance = new FeedRequester();
        }
        return instance;
    }

    /**
     * loads the feed from the app asset named by the key.
     */
    public void loadAsset(String cacheKey, String handlerName, FeedListener listener) {
        // Runs on the calling thread and calls the listener directly, with status 200, an empty
        // header map and fromCache false. Any IOException, such as a missing asset, goes to
        // FeedLoadError instead.
        try (InputStream in = TheChurchApp.getContext().getAssets().open(cacheKey)) {
            listener.FeedLoaded(new String(in.readAllBytes(), StandardCharsets.UTF_8), HttpURLConnection.HTTP_OK, new HashMap<>(), false);
        } catch (IOException e) {
            listener.FeedLoadError(e);
        }
    }

    /**
     * loads the feed at the url with the options' headers and those of UriUtils.
     */
    public void load(String url, String handlerName, FeedListener listener, RequestOptions options) {
        // Gets or creates this listener's URL-to-ETag map on the calling thread. The worker thread
        // reads and updates it, which is why the inner map is synchronized.
        final Map<String, String> known = eTags.computeIfAbsent(listener, key -> Collections.synchronizedMap(new HashMap<>()));
        executor.execute(() -> {
            try {
                final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                final Map<String, String> requestHeaders = UriUtils.getHeaders();
                // Headers from the options replace any header of the same name from UriUtils.
                if (options.headers != null) {
                    requestHeaders.putAll(options.headers);
                }
                final String eTag = known.get(url);
                // For example, if this listener last got ETag "v1" with a 200 for this URL, a
                // default request sends If-None-Match: v1. Setting forceRefresh, or clearing
                // useCache, omits it.
                if (options.useCache && !options.forceRefresh && eTag != null) {
                    requestHeaders.put("If-None-Match", eTag);
                }
                for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }

                final int status = connection.getResponseCode();
                final Map<String, String> headers = new HashMap<>();
                for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                    // HttpURLConnection reports the status line under a null key. That entry and
                    // any empty value lists are skipped, and only the first value of each header
                    // is kept.
                    if (header.getKey() != null && !header.getValue().isEmpty()) {
                        headers.put(header.getKey(), header.getValue().get(0));
                    }
                }
                // A 304 carries no body, so nothing is read and the listener gets FeedNotModified
                // with the response headers.
                if (status == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    connection.disconnect();
                    mainHandler.post(() -> listener.FeedNotModified(url, headers));
                    return;
                }

                // Error statuses read the error stream, which may be null. The null content is
                // still passed to FeedLoaded together with the status.
                final InputStream in = SapUtils.isErrorStatus(status) ? connection.getErrorStream() : connection.getInputStream();
                final String content = in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8) : null;
                if (in != null) {
                    in.close();
                }
                if (status == HttpURLConnection.HTTP_OK && headers.containsKey("ETag")) {
                    known.put(url, headers.get("ETag"));
                }
                connection.disconnect();
                mainHandler.post(() -> listener.FeedLoaded(content, status, headers, false));
            } catch (IOException e) {
                mainHandler.post(() -> listener.FeedLoadError(e));
            }
        });
    }
}
