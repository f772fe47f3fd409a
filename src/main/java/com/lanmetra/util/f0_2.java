package com.lanmetra.util;

import android.net.Uri;

/**
 * deep link and http status checks.
 */
public class f0_2 {
    public static boolean k(Uri uri) {
        return uri != null && "saph5vxwr".equals(uri.getScheme()) && "sap".equals(uri.getHost());
    }

    public static boolean l(Uri uri) {
        return uri != null && "lanmetra".equals(uri.getScheme()) && "sap".equals(uri.getHost());
    }

    /**
     * an auth failure: 401 or 403.
     */
    public static boolean i(int status) {
        return status == 401 || status == 403;
    }

    /**
     * an error status: 400 or over.
     */
    public static boolean j(int status) {
        return status >= 400;
    }
}
