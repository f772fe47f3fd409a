/*
 * Static checks that match deep-link URIs by exact scheme and host, and sort HTTP status codes
 * into error kinds.
 */
package com.lanmetra.util;

import android.net.Uri;

import java.net.HttpURLConnection;

/**
 * deep link and http status checks.
 */
public class SapUtils {
    public static boolean isSaph5vxwrUri(Uri uri) {
        // Case-sensitive and null-safe: a null uri, scheme or host gives false.
        return uri != null && "saph5vxwr".equals(uri.getScheme()) && "sap".equals(uri.getHost());
    }

    public static boolean isLanmetraUri(Uri uri) {
        return uri != null && "lanmetra".equals(uri.getScheme()) && "sap".equals(uri.getHost());
    }

    /**
     * an auth failure: 401 or 403.
     */
    public static boolean isAuthErrorStatus(int status) {
        return status == HttpURLConnection.HTTP_UNAUTHORIZED || status == HttpURLConnection.HTTP_FORBIDDEN;
    }

    /**
     * an error status: 400 or over.
     */
    public static boolean isErrorStatus(int status) {
        // Any status from 400 up counts, so 401 and 500 both do.
        return status >= HttpURLConnection.HTTP_BAD_REQUEST;
    }
}
