package com.lanmetra.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class StringUtils {
    /**
     * true for a non-null string that holds more than whitespace.
     */
    public static boolean isValid(String s) {
        // a null string or one of only whitespace is invalid.
        return s != null && !s.trim().isEmpty();
    }

    /**
     * the string value of a json key, or null when the key is missing, null or not a primitive.
     */
    public static String getString(JsonObject json, String key) {
        final JsonElement element = json != null ? json.get(key) : null;
        // numbers and booleans come back as their text, e.g. 5 gives "5"; json null is not a
        // primitive and gives null.
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    /**
     * true when the content is markup (rss, atom) rather than json.
     */
    public static boolean isXml(String content) {
        // leading whitespace is ignored; only the first other character decides.
        return content != null && content.trim().startsWith("<");
    }
}
