/*
 * A NavigationHandler holding an appKey, which the no-argument constructor leaves null.
 */
package com.lanmetra.thechurchapp.handlers.app;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

public class AppHandler extends NavigationHandler {
    public String appKey;

    public AppHandler() {
    }

    public AppHandler(String appKey) {
        this.appKey = appKey;
    }
}
