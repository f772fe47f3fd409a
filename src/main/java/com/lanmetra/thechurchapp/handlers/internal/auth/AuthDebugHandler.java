package com.lanmetra.thechurchapp.handlers.internal.auth;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.lanmetra.thechurchapp.handlers.common.ActionHandler;

/**
 * carries the custom auth tokens of a deep link.
 */
public class AuthDebugHandler extends ActionHandler {
    @Expose
    public JsonElement customTokens;

    /**
     * Returned as read: it may be null or any json element, not only an object.
     */
    public JsonElement getCustomTokens() {
        return customTokens;
    }
}
