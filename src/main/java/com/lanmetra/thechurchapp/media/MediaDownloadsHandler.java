/*
 * A NavigationHandler subclass that inherits all of its behaviour and declares nothing.
 */
package com.lanmetra.thechurchapp.media;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

public class MediaDownloadsHandler extends NavigationHandler {
}
