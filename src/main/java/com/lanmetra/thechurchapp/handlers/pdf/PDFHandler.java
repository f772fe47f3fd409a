/*
 * Subclasses NavigationHandler with an empty body and inherits every member.
 */
package com.lanmetra.thechurchapp.handlers.pdf;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

public class PDFHandler extends NavigationHandler {
}
