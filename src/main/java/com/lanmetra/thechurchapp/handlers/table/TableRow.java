package com.lanmetra.thechurchapp.handlers.table;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.handlers.common.ActionHandler;

/**
 * a row of a list: its title and the action it opens.
 */
public class TableRow {
    @Expose
    public String title;

    /**
     * read from the json key "action", not "handler".
     */
    @Expose
    @SerializedName("action")
    public ActionHandler handler;

    /**
     * the same value as the public field.
     */
    public ActionHandler getHandler() {
        return handler;
    }
}
