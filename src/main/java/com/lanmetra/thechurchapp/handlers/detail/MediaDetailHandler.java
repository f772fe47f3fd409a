/*
 * A NavigationHandler subclass whose body is empty, adding no members.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

public class MediaDetailHandler extends NavigationHandler {
}
