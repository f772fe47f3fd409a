/*
 * Subclasses NavigationHandler without adding any fields or methods of its own.
 */
package com.lanmetra.thechurchapp.handlers.nativeShell;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

public class NativeShellHandler extends NavigationHandler {
}
