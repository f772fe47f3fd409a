/*
 * A NavigationHandler subclass whose body is empty, adding no members.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

public class EventDetailHandler extends NavigationHandler {
}
