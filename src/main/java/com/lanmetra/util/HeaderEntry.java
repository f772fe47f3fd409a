/*
 * An immutable pair of header name and value, as passed to UriUtils.addHeader.
 */
package com.lanmetra.util;

public class HeaderEntry {
    public final String key;
    public final String value;

    public HeaderEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
