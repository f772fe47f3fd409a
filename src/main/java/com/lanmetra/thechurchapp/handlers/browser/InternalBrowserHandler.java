/*
 * A NavigationHandler subclass whose body is empty, adding no members.
 */
package com.lanmetra.thechurchapp.handlers.browser;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

public class InternalBrowserHandler extends NavigationHandler {
}
