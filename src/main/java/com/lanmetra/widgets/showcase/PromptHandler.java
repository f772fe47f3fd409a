/*
 * A NavigationHandler subclass that declares no members.
 */
package com.lanmetra.widgets.showcase;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

public class PromptHandler extends NavigationHandler {
}
