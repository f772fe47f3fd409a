/*
 * A NavigationHandler subclass whose body is empty, adding no members.
 */
package com.lanmetra.thechurchapp.handlers.bible;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

public class BibleHandler extends NavigationHandler {
}
