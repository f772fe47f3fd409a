/*
 * Subclasses NavigationHandler with an empty body and inherits all behaviour.
 */
package com.lanmetra.thechurchapp.handlers.system;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

public class EmailHandler extends NavigationHandler {
}
