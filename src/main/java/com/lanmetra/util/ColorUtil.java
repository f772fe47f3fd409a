package com.lanmetra.util;

import android.graphics.Color;

public class ColorUtil {
    /**
     * parses "#rrggbb", "#aarrggbb" or the same without '#'.
     */
    public static int parseHexColor(String hex) {
        // a null hex throws; an unknown format makes Color.parseColor throw
        // IllegalArgumentException.
        return Color.parseColor(hex.startsWith("#") ? hex : "#" + hex);
    }
}
