/*
 * A NavigationHandler subclass with an empty body, adding nothing of its own.
 */
package com.lanmetra.thechurchapp.handlers.chat;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

public class ChatHandler extends NavigationHandler {
}
