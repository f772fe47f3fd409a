/*
 * A NavigationHandler subclass with an empty body, adding nothing of its own.
 */
package com.lanmetra.thechurchapp.handlers.inbox;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

public class InboxHandler extends NavigationHandler {
}
