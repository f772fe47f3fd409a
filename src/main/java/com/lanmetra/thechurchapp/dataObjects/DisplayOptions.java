/*
 * Holds only the Style enum, whose single value is Grid.
 */
package com.lanmetra.thechurchapp.dataObjects;

public class DisplayOptions {
    public enum Style {
        Grid
    }
}
