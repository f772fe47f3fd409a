/*
 * Subclasses NavigationHandler and adds no fields or methods.
 */
package com.lanmetra.thechurchapp.handlers.user;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

public class AppUserHandler extends NavigationHandler {
}
