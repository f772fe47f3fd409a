/*
 * A NavigationHandler subclass with an empty body, adding nothing of its own.
 */
package com.lanmetra.thechurchapp.handlers.debug;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

public class DebugHandler extends NavigationHandler {
}
