/*
 * A NavigationHandler subclass whose only addition is a constructor that sets the inherited type
 * field from its argument.
 */
package com.lanmetra.thechurchapp.handlers.playlist;

import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

public class PlaylistHandler extends NavigationHandler {
    public PlaylistHandler(HandlerType type) {
        this.type = type;
    }
}
