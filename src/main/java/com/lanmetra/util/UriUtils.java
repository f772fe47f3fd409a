package com.lanmetra.util;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class UriUtils {
    private static final Map<String, String> headers = new LinkedHashMap<>();

    /**
     * the lower-case file extension of the uri's path, or null when it has none.
     */
    public static String getType(Uri uri) {
        final String segment = uri != null ? uri.getLastPathSegment() : null;
        final int dot = segment != null ? segment.lastIndexOf('.') : -1;
        // no dot or a trailing dot gives null. Example: "docs/Notes.PDF" gives "pdf".
        return dot >= 0 && dot < segment.length() - 1 ? segment.substring(dot + 1).toLowerCase() : null;
    }

    /**
     * adds a header that is sent with every later feed request.
     */
    public static synchronized void addHeader(HeaderEntry header) {
        // a later header with the same key replaces the value and keeps its first position.
        headers.put(header.key, header.value);
    }

    public static synchronized Map<String, String> getHeaders() {
        // a copy taken under the lock, so callers can iterate it while others add headers.
        return new LinkedHashMap<>(headers);
    }
}
