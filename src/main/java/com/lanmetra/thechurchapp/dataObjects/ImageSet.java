/*
 * An empty class with no fields or methods.
 */
package com.lanmetra.thechurchapp.dataObjects;

public class ImageSet {
}
