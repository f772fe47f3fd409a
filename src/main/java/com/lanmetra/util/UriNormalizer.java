package com.lanmetra.util;

import android.net.Uri;

public class UriNormalizer {
    /**
     * trims the uri and lower-cases its scheme and host, which are case-insensitive.
     */
    public static Uri normalize(Uri uri) {
        // a null uri throws here.
        final Uri trimmed = Uri.parse(uri.toString().trim());
        // a relative uri or one with no authority is only trimmed.
        if (trimmed.getScheme() == null || trimmed.getEncodedAuthority() == null) {
            return trimmed;
        }
        return trimmed.buildUpon()
                .scheme(trimmed.getScheme().toLowerCase())
                .encodedAuthority(trimmed.getEncodedAuthority().toLowerCase())
                .build();
    }
}
