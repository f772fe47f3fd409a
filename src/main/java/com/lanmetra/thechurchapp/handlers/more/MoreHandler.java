/*
 * A NavigationHandler subclass that adds no members; all its behaviour is inherited.
 */
package com.lanmetra.thechurchapp.handlers.more;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

public class MoreHandler extends NavigationHandler {
}
