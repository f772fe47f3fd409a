/*
 * A plain holder of a title, subtitle, list of actions and image set.
 */
package com.lanmetra.thechurchapp.handlers.common;

import com.lanmetra.thechurchapp.dataObjects.ImageSet;

import java.util.ArrayList;

public class NavigationItem {
    public String title;
    public String subtitle;
    public ArrayList<Action> actions;
    public ImageSet images;
}
