/*
 * A NavigationHandler subclass with no members of its own.
 */
package com.lanmetra.thechurchapp.handlers.test;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

public class TestHandler extends NavigationHandler {
}
