/*
 * Subclasses NavigationHandler without declaring any fields or methods.
 */
package com.lanmetra.thechurchapp.handlers.settings;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

public class SettingsHandler extends NavigationHandler {
}
