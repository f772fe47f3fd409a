/*
 * Checks how ActionHandler.CreateHandler turns a JSON array holding one handler object into a
 * handler. The "handler" name picks the class and the other keys fill its fields, and each entry
 * of a table's "items" gets its own handler from its "action" object.
 */
package com.lanmetra.thechurchapp.handlers.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanmetra.thechurchapp.handlers.pdf.PDFHandler;
import com.lanmetra.thechurchapp.handlers.rss.RssHandler;
import com.lanmetra.thechurchapp.handlers.table.TableHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HandlerFactoryTest {
    @Test
    public void createHandlerPicksTheClassAndFillsTheFields() {
        // "url" becomes the feed URI, "id" the identifier and header.title the table title.
        final ActionHandler list = ActionHandler.CreateHandler("[{\"handler\":\"list\",\"url\":\"http://localhost/a.json\",\"id\":\"a1\",\"header\":{\"title\":\"A\"}}]");
        assertTrue(list instanceof TableHandler);
        assertEquals("http://localhost/a.json", list.getFeedUri().toString());
        assertEquals("a1", list.identifier);
        assertEquals("A", ((TableHandler) list).getTitle());

        // A "browser" entry whose contentUrl names a PDF yields a PDFHandler, with contentUrl as
        // its feed URI.
        final ActionHandler pdf = ActionHandler.CreateHandler("[{\"handler\":\"browser\",\"contentUrl\":\"http://localhost/b.pdf\"}]");
        assertTrue(pdf instanceof PDFHandler);
        assertEquals("http://localhost/b.pdf", pdf.getFeedUri().toString());

        assertTrue(ActionHandler.CreateHandler("[{\"type\":\"content\",\"handler\":\"item\",\"title\":\"T\"}]") instanceof ItemContentHandler);
        // An unrecognised handler name yields null instead of a handler.
        assertNull(ActionHandler.CreateHandler("[{\"handler\":\"unknown\"}]"));
    }

    @Test
    public void adaptersReadTheUrlAndTheActionOfEachRow() {
        // A null url leaves the table without a feed URI. The first row's URL has spaces around
        // it, which are trimmed.
        final TableHandler list = (TableHandler) ActionHandler.CreateHandler("[{\"handler\":\"list\",\"url\":null,\"items\":["
                + "{\"title\":\"A\",\"action\":{\"handler\":\"rss\",\"url\":\" http://localhost/n.rss \",\"id\":\"n\"}},"
                + "{\"title\":\"B\",\"action\":{\"handler\":\"unknown\"}}]}]");
        assertNull(list.getFeedUri());
        final ActionHandler row = list.items.get(0).getHandler();
        assertTrue(row instanceof RssHandler);
        assertEquals("http://localhost/n.rss", row.getFeedUri().toString());
        assertEquals("n", row.identifier);
        // A row whose action names an unknown handler has a null handler, while the other rows
        // still load.
        assertNull(list.items.get(1).getHandler());
    }
}
