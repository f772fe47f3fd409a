/*
 * Drives the table screen end to end under Robolectric. Each test queues responses on a
 * MockWebServer, opens FullscreenFragmentActivity with a handler's intent and waits for the
 * RecyclerView rows to settle. It then checks the rows, the title, the error view or the requests
 * the server received. Helpers build JSON list feeds whose rows point back at the same server, so
 * a tapped row's handler carries a server URL. The tests cover row taps, pull to refresh, ETag
 * revalidation, missing and invalid feeds, RSS and Atom feeds, and feeds read from the app's
 * assets.
 */
package com.lanmetra.thechurchapp.handlers.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmetra.thechurchapp.FullscreenFragmentActivity;
import com.lanmetra.thechurchapp.R;
import com.lanmetra.thechurchapp.Wait;
import com.lanmetra.thechurchapp.handlers.browser.BrowserHandler;
import com.lanmetra.thechurchapp.handlers.common.ActionHandler;
import com.lanmetra.thechurchapp.handlers.common.HandlerListFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class TableScreenTest {
    /**
     * The rule starts the server before each test and shuts it down after. Responses are served in
     * the order they were queued.
     */
    @Rule
    public MockWebServer server = new MockWebServer();

    /**
     * Builds a list feed with a header title and one row per name, each row's action being a
     * "list" handler at "/name" on this server. For example, feed("A", "one") gives one row titled
     * one that links to /one.
     */
    private String feed(String title, String... rows) {
        final List<String> items = new ArrayList<>();
        for (String row : rows) {
            items.add(String.format("{\"title\":\"%s\",\"action\":{\"handler\":\"list\",\"url\":\"%s\"}}", row, server.url("/" + row)));
        }
        return String.format("{\"header\":{\"title\":\"%s\"},\"items\":[%s]}", title, String.join(",", items));
    }

    private NavigationHandler handler(String name, String path) {
        return NavigationHandler.CreateHandler(name, server.url(path).toString());
    }

    /**
     * setup takes the activity through create, start and resume, so its fragment is attached when
     * this returns.
     */
    private static FragmentActivity open(NavigationHandler handler) {
        return Robolectric.buildActivity(FullscreenFragmentActivity.class, handler.getIntent(RuntimeEnvironment.getApplication())).setup().get();
    }

    /**
     * Reads the text of each row view currently laid out. Each row is expected to be a TextView.
     */
    private static List<String> rows(FragmentActivity activity) {
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        final List<String> ret = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ret.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return ret;
    }

    private static FragmentActivity openAndWait(NavigationHandler handler, int rows) throws InterruptedException {
        final FragmentActivity activity = open(handler);
        // Both checks are needed. Zero rows already holds before a download finishes, so without
        // the state check a test expecting an empty list would pass too early.
        Wait.until(() -> rows(activity).size() == rows && !handler.dataState.equals(ActionHandler.DataState.DOWNLOADING));
        return activity;
    }

    @Test
    public void listShowsItsRowsAndATapOpensTheRowOnce() throws Exception {
        server.enqueue(new MockResponse().setBody(feed("Sermons", "hope", "peace")));
        // Two rows are expected, one for each name in the feed.
        final FragmentActivity activity = openAndWait(handler("list", "/list.json"), 2);
        assertEquals(Arrays.asList("hope", "peace"), rows(activity));
        assertEquals("Sermons", activity.getTitle().toString());

        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Tapping the second row starts an activity whose intent carries that row's handler as a
        // parcel.
        list.getChildAt(1).performClick();
        final Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final NavigationHandler row = opened.getParcelableExtra(NavigationHandler.KEY_HANDLER_PARCEL);
        assertEquals(server.url("/peace").toString(), row.getFeedUri().toString());
        // After one row has opened, tapping another row starts no further activity.
        list.getChildAt(0).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void pullToRefreshLoadsTheFeedAgainPastTheCache() throws Exception {
        // Each response has its own ETag, so a refresh can be told apart from revalidation.
        server.enqueue(new MockResponse().setBody(feed("A", "one")).setHeader("ETag", "\"1\""));
        server.enqueue(new MockResponse().setBody(feed("A", "one", "two")).setHeader("ETag", "\"2\""));
        final NavigationHandler handler = handler("list", "/list.json");
        final FragmentActivity activity = openAndWait(handler, 1);

        ((HandlerListFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content)).onRefresh();
        // The refresh loads the second queued response, so the test waits for its second row.
        Wait.until(() -> rows(activity).size() == 2);
        assertEquals(Arrays.asList("one", "two"), rows(activity));
        // Discards the first request so the next one taken is the refresh.
        server.takeRequest();
        // The refresh sends no If-None-Match, so the server cannot answer 304 and the new row
        // shows.
        assertNull(server.takeRequest().getHeader("If-None-Match"));
    }

    @Test
    public void notModifiedFeedKeepsItsRows() throws Exception {
        server.enqueue(new MockResponse().setBody(feed("A", "one")).setHeader("ETag", "\"1\""));
        server.enqueue(new MockResponse().setResponseCode(304));
        final NavigationHandler handler = handler("list", "/list.json");
        final FragmentActivity activity = openAndWait(handler, 1);

        // Reset to NOT_LOADED because loadData skips data already marked complete.
        handler.dataState = ActionHandler.DataState.NOT_LOADED;
        handler.loadData();
        Wait.until(() -> handler.dataState == ActionHandler.DataState.DOWNLOAD_COMPLETE);
        server.takeRequest();
        // This load revalidates with the stored ETag, and the 304 leaves the first response's row
        // in place.
        assertEquals("\"1\"", server.takeRequest().getHeader("If-None-Match"));
        assertEquals(Arrays.asList("one"), rows(activity));
    }

    @Test
    public void missingOrInvalidFeedShowsTheError() throws Exception {
        // The responses are used in order: the first handler gets the 404 and the second gets a
        // body that is not a feed.
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setBody("this is not a feed"));
        for (String path : new String[]{"/missing.json", "/invalid.json"}) {
            final NavigationHandler handler = handler("list", path);
            // Expecting zero rows relies on openAndWait also waiting for the download to leave
            // DOWNLOADING.
            final FragmentActivity activity = openAndWait(handler, 0);
            final TextView error = activity.findViewById(R.id.error);
            assertEquals(ActionHandler.DataState.DOWNLOAD_FAILED, handler.dataState);
            assertEquals(View.VISIBLE, error.getVisibility());
            assertEquals(activity.getString(R.string.error_content_is_unavailable), error.getText().toString());
        }
    }

    @Test
    public void rssAndAtomFeedsShowTheirItemsAsBrowserLinks() throws Exception {
        server.enqueue(new MockResponse().setBody("<rss><channel><title>News</title><item><title>Choir</title><link>http://localhost/choir</link></item></channel></rss>"));
        server.enqueue(new MockResponse().setBody("<feed xmlns=\"http://www.w3.org/2005/Atom\"><title>Updates</title><entry><title>Retreat</title><link href=\"http://localhost/retreat\"/></entry></feed>"));
        // Each entry holds the handler name, which is also the request path, followed by the
        // expected title, row text and link.
        final String[][] expected = {{"rss", "News", "Choir", "http://localhost/choir"}, {"atom", "Updates", "Retreat", "http://localhost/retreat"}};
        for (String[] feed : expected) {
            // The handler name picks the RSS or the Atom parser for the same table screen.
            final TableHandler handler = (TableHandler) handler(feed[0], "/" + feed[0]);
            final FragmentActivity activity = openAndWait(handler, 1);
            assertEquals(feed[1], activity.getTitle().toString());
            assertEquals(Arrays.asList(feed[2]), rows(activity));
            // Each feed item becomes a row whose handler opens its link in the browser.
            assertTrue(handler.items.get(0).getHandler() instanceof BrowserHandler);
            assertEquals(feed[3], handler.items.get(0).getHandler().getFeedUri().toString());
        }
    }

    @Test
    public void assetKeyFeedLoadsFromTheAppsAssets() throws Exception {
        // The assetKey makes the handler read welcome.json from the app's assets instead of a URL.
        final NavigationHandler handler = (NavigationHandler) ActionHandler.CreateHandler("[{\"handler\":\"list\",\"assetKey\":\"welcome.json\"}]");
        final FragmentActivity activity = openAndWait(handler, 2);
        assertEquals("Visitor guide", activity.getTitle().toString());
        // No request reached the server, so the feed came only from the assets.
        assertEquals(0, server.getRequestCount());
    }
}
