/*
 * An enum with two constants, DEFAULT and NONE.
 */
package com.lanmetra.thechurchapp.handlers.common;

public enum TopBarStyle {
    DEFAULT,
    NONE
}
