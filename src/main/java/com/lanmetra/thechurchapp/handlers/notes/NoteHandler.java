/*
 * A NavigationHandler subclass with an empty body, so everything comes from the base class.
 */
package com.lanmetra.thechurchapp.handlers.notes;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

public class NoteHandler extends NavigationHandler {
}
