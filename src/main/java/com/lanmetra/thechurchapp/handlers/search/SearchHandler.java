/*
 * A NavigationHandler subclass with an empty body and no members of its own.
 */
package com.lanmetra.thechurchapp.handlers.search;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

public class SearchHandler extends NavigationHandler {
}
