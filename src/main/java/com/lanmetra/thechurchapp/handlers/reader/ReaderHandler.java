/*
 * A NavigationHandler subclass that adds no members of its own.
 */
package com.lanmetra.thechurchapp.handlers.reader;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

public class ReaderHandler extends NavigationHandler {
}
