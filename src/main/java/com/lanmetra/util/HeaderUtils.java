package com.lanmetra.util;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * header helpers.
 */
public class HeaderUtils {
    /**
     * only quoted values match, so an unquoted pair like realm=x is skipped. Example: Bearer
     * error="invalid_token" gives error -> invalid_token.
     */
    private static final Pattern AUTH_PARAM = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");

    /**
     * the value of the header with this name, ignoring case; null when it is missing.
     */
    public static String getHeader(String key, Map<String, String> headers) {
        if (headers == null) {
            return null;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // when two names differ only in case, the first one the map iterates wins.
            if (key.equalsIgnoreCase(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * the key="value" pairs of a WWW-Authenticate value.
     */
    public static Map<String, String> parseAuthenticateParams(String value) {
        final Map<String, String> ret = new HashMap<>();
        if (value != null) {
            final Matcher matcher = AUTH_PARAM.matcher(value);
            while (matcher.find()) {
                // a repeated key keeps its last value.
                ret.put(matcher.group(1), matcher.group(2));
            }
        }
        return ret;
    }
}
