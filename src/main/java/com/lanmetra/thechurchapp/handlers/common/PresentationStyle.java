/*
 * An enum whose only constant is DEFAULT.
 */
package com.lanmetra.thechurchapp.handlers.common;

public enum PresentationStyle {
    DEFAULT
}
