/*
 * Callbacks of one feed request: loaded content with its status and headers, a load error, or a
 * not-modified answer.
 */
package com.lanmetra.thechurchapp.api;

import java.util.Map;

/**
 * listener of a feed request.
 */
public interface FeedListener {
    void FeedLoaded(String content, int responseCode, Map<String, String> headers, boolean fromCache);

    void FeedLoadError(Exception ex);

    void FeedNotModified(String url, Map<String, String> headers);
}
