/*
 * Checks the rules an ActionHandler applies to a loaded feed and to a load request, using an
 * anonymous handler that records the failure reason passed to loadDataFailed. FeedLoaded takes the
 * body, the HTTP status and two further arguments. Its outcome depends on the status, on whether
 * the handler is REFRESHING and on the parser of the handler's type.
 */
package com.lanmetra.thechurchapp.handlers.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanmetra.thechurchapp.handlers.common.ActionHandler.DataState;
import com.lanmetra.thechurchapp.handlers.common.ActionHandler.LoadFailure;
import com.lanmetra.thechurchapp.handlers.rss.RssHandler;
import com.lanmetra.thechurchapp.handlers.table.TableHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest {
    private LoadFailure failure;
    /**
     * Calls super first so the base class still updates its state, then keeps the reason for the
     * assertions.
     */
    private final ActionHandler handler = new ActionHandler() {
        @Override
        public void loadDataFailed(LoadFailure reason) {
            super.loadDataFailed(reason);
            failure = reason;
        }
    };

    @Test
    public void errorStatusWithAShortBodyFailsUnlessARefreshKeepsTheData() {
        // The handler is not refreshing, so a 500 fails outright and the reason reported is NONE
        // rather than an auth reason.
        handler.FeedLoaded("oops", 500, null, false);
        assertEquals(DataState.DOWNLOAD_FAILED, handler.dataState);
        assertEquals(LoadFailure.NONE, failure);

        // Reset so the next check can show that loadDataFailed was not called at all.
        failure = null;
        handler.dataState = DataState.REFRESHING;
        // While refreshing, a 404 with no body keeps the data already loaded: the state becomes
        // DOWNLOAD_COMPLETE and no failure is reported.
        handler.FeedLoaded(null, 404, null, false);
        assertEquals(DataState.DOWNLOAD_COMPLETE, handler.dataState);
        assertEquals(null, failure);

        handler.dataState = DataState.REFRESHING;
        // A 403 does not get that treatment: even during a refresh it fails, with AUTH_FAILED.
        handler.FeedLoaded("", 403, null, false);
        assertEquals(DataState.DOWNLOAD_FAILED, handler.dataState);
        assertEquals(LoadFailure.AUTH_FAILED, failure);
    }

    @Test
    public void markupGoesToTheHandlersParserAndJsonToGson() {
        final RssHandler rss = new RssHandler();
        rss.FeedLoaded("<rss><channel><item><title>A</title><link>http://localhost/a</link></item></channel></rss>", 200, null, false);
        assertEquals("A", rss.items.get(0).title);
        // With the last argument true, the two JSON items replace the single parsed item and the
        // state stays REFRESHING.
        rss.FeedLoaded("{\"items\":[{\"title\":\"B\"},{\"title\":\"C\"}]}", 200, null, true);
        assertEquals(2, rss.items.size());
        assertEquals(DataState.REFRESHING, rss.dataState);

        final TableHandler table = new TableHandler();
        // The table handler does not accept this markup, so the load fails.
        table.FeedLoaded("<rss></rss>", 200, null, false);
        assertEquals(DataState.DOWNLOAD_FAILED, table.dataState);
    }

    @Test
    public void loadDataNeedsAUrlOrAKeyAndSkipsLoadedData() {
        // Neither a URL nor an asset key is set, so loadData returns false and marks the download
        // failed.
        assertFalse(handler.loadData());
        assertEquals(DataState.DOWNLOAD_FAILED, handler.dataState);

        handler.setFeedUri(android.net.Uri.parse("http://localhost:1/a.json"));
        // The data is already marked complete, so loadData returns true and the state stays
        // DOWNLOAD_COMPLETE.
        handler.dataState = DataState.DOWNLOAD_COMPLETE;
        assertTrue(handler.loadData());
        assertEquals(DataState.DOWNLOAD_COMPLETE, handler.dataState);
    }
}
