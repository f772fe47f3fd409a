package com.lanmetra.thechurchapp.api;

import com.lanmetra.thechurchapp.handlers.common.ActionHandler;

/**
 * parser of a feed that is not json: fills the handler from the content.
 */
public interface FeedParser {
    /**
     * Any exception thrown here is left to the caller.
     */
    void parse(String content, ActionHandler handler) throws Exception;
}
