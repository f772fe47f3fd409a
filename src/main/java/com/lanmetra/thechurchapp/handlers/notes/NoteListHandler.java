/*
 * Subclasses NavigationHandler and adds nothing, taking all its behaviour from it.
 */
package com.lanmetra.thechurchapp.handlers.notes;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

public class NoteListHandler extends NavigationHandler {
}
