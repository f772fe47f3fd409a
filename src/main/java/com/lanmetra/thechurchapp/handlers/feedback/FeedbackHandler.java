/*
 * A NavigationHandler subclass with an empty body, adding nothing of its own.
 */
package com.lanmetra.thechurchapp.handlers.feedback;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

public class FeedbackHandler extends NavigationHandler {
}
