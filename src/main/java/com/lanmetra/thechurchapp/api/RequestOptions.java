package com.lanmetra.thechurchapp.api;

import java.util.Map;

/**
 * options of a feed request.
 */
public class RequestOptions {
    /**
     * request headers.
     */
    public Map<String, String> headers;
    /**
     * use the cache: send If-None-Match for a feed already loaded.
     */
    public boolean useCache = true;
    /**
     * force a refresh past the cache.
     */
    public boolean forceRefresh;
}
