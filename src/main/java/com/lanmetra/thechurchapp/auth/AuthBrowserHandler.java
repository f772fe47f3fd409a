/*
 * A NavigationHandler subclass with an empty body, adding nothing of its own.
 */
package com.lanmetra.thechurchapp.auth;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

public class AuthBrowserHandler extends NavigationHandler {
}
