/*
 * A NavigationHandler subclass that adds nothing to its base class.
 */
package com.lanmetra.thechurchapp.handlers.subtabs;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

public class SubtabsHandler extends NavigationHandler {
}
