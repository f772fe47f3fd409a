package com.lanmetra.thechurchapp.handlers.common;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.lanmetra.util.StringUtils;

/**
 * a handler of content shown inside another screen (json "type": "content").
 */
public class ContentHandler extends ActionHandler {
    @Expose
    public String title;

    public static ContentHandler CreateHandler(JsonObject jsonObject) {
        // Always builds an ItemContentHandler; only the handler name is copied from the json, not
        // the title.
        final ContentHandler handler = new ItemContentHandler();
        handler.setHandlerName(StringUtils.getString(jsonObject, JSON_KEY_HANDLER));
        return handler;
    }
}
