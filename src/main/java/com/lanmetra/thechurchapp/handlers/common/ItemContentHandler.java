/*
 * Carries Gson-exposed subtitle, actions and images for an item. overwrite puts these, plus the
 * inherited title, onto a NavigationItem and ignores a null item. Login prompts are always
 * disallowed.
 */
package com.lanmetra.thechurchapp.handlers.common;

import com.google.gson.annotations.Expose;
import com.lanmetra.thechurchapp.dataObjects.ImageSet;

import java.util.ArrayList;

public class ItemContentHandler extends ContentHandler {
    @Expose
    public ArrayList<Action> actions;

    @Expose
    public ImageSet images;

    @Expose
    public String subtitle;

    public ItemContentHandler() {
    }

    public boolean authLoginPromptAllowed() {
        return false;
    }

    public void overwrite(NavigationItem navigationItem) {
        if (navigationItem == null) {
            return;
        }

        navigationItem.title = title;
        navigationItem.subtitle = subtitle;
        // Assigns the same list and image set objects rather than copies, so later changes through
        // either side are shared.
        navigationItem.actions = actions;
        navigationItem.images = images;
    }
}
