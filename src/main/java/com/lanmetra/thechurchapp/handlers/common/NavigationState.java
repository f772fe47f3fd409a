/*
 * An enum whose only constant is LOADING.
 */
package com.lanmetra.thechurchapp.handlers.common;

public enum NavigationState {
    LOADING
}
