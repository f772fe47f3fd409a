/*
 * A navigation handler whose data is a list of TableRow items, shown by one TableFragment that
 * getFragment creates on its first call and reuses after that.
 */
package com.lanmetra.thechurchapp.handlers.table;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.lanmetra.thechurchapp.dataObjects.DisplayOptions;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.StringUtils;

import java.util.ArrayList;

/**
 * a list screen: the feed's items are its rows.
 */
public class TableHandler extends NavigationHandler {
    /**
     * Starts as null; RssParser fills this list, and TableFragment copies it when it builds its
     * rows.
     */
    @Expose
    public ArrayList<TableRow> items;

    protected DisplayOptions.Style displayStyle;
    private TableFragment fragment;

    public TableHandler() {
    }

    public TableHandler(DisplayOptions.Style displayStyle) {
        this.displayStyle = displayStyle;
    }

    /**
     * Reads only the handler name and URL keys; a missing or non-primitive key yields null, and
     * displayStyle stays null.
     */
    public static TableHandler CreateHandler(JsonObject jsonObject) {
        final TableHandler handler = new TableHandler();
        handler.setHandlerName(StringUtils.getString(jsonObject, JSON_KEY_HANDLER));
        handler.setFeedUri(StringUtils.getString(jsonObject, JSON_KEY_URL));
        return handler;
    }

    @Override
    public HandlerFragment getFragment() {
        if (fragment == null) {
            fragment = new TableFragment(this);
        }
        return fragment;
    }
}
