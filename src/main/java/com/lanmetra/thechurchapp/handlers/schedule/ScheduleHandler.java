/*
 * Subclasses NavigationHandler and adds no members, inheriting all its behaviour.
 */
package com.lanmetra.thechurchapp.handlers.schedule;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

public class ScheduleHandler extends NavigationHandler {
}
