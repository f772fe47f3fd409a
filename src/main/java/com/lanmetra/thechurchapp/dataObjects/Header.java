/*
 * A header holding an exposed title. getStyle always returns NONE, and destroy does nothing.
 */
package com.lanmetra.thechurchapp.dataObjects;

import com.google.gson.annotations.Expose;

public class Header {
    public enum HeaderStyle {
        NONE
    }

    @Expose
    public String title;

    public HeaderStyle getStyle() {
        return HeaderStyle.NONE;
    }

    public void destroy() {
    }
}
