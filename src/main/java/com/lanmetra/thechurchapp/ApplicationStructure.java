/*
 * A NavigationHandler subclass that adds no fields or behaviour of its own.
 */
package com.lanmetra.thechurchapp;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

public class ApplicationStructure extends NavigationHandler {
}
