/*
 * A NavigationHandler subclass that declares no fields, constructors or methods.
 */
package com.lanmetra.thechurchapp.handlers.notification;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

public class NotificationHandler extends NavigationHandler {
}
