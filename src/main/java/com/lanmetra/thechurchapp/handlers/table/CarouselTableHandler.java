/*
 * A TableHandler subclass that adds no members, so it keeps the table behaviour unchanged.
 */
package com.lanmetra.thechurchapp.handlers.table;

public class CarouselTableHandler extends TableHandler {
}
