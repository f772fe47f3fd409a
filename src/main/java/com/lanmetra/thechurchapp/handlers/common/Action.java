/*
 * An empty class with no fields or methods.
 */
package com.lanmetra.thechurchapp.handlers.common;

public class Action {
}
