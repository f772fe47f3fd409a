/*
 * A NavigationHandler subclass whose body is empty, adding no members.
 */
package com.lanmetra.thechurchapp.handlers.giving;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

public class GivingHandler extends NavigationHandler {
}
