/*
 * A NavigationHandler subclass whose body is empty, adding no members.
 */
package com.lanmetra.thechurchapp.handlers.location;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

public class LocationsHandler extends NavigationHandler {
}
