/*
 * A NavigationHandler subclass that holds a ShareType chosen at construction, either the default
 * kind or the HTML kind, and never changes it.
 */
package com.lanmetra.thechurchapp.handlers.sharing;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

public class ShareHandler extends NavigationHandler {
    public enum ShareType {
        DEFAULT_SHARE,
        HTML_SHARE
    }

    public final ShareType shareType;

    public ShareHandler(ShareType shareType) {
        this.shareType = shareType;
    }
}
