/*
 * Exercises FeedRequester against a MockWebServer. Each listener callback appends one line to
 * answers, and request starts a load, then waits until answers ends with the expected line. One
 * method walks a single URL through a 200 with an ETag, a conditional 304 and a forced-refresh
 * 500; the other loads from a stopped server.
 */
package com.lanmetra.thechurchapp.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanmetra.thechurchapp.Wait;
import com.lanmetra.util.HeaderEntry;
import com.lanmetra.util.UriUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class RequesterTest {
    @Rule
    public MockWebServer server = new MockWebServer();

    private final StringBuilder answers = new StringBuilder();
    private final FeedListener listener = new FeedListener() {
        @Override
        public void FeedLoaded(String content, int responseCode, Map<String, String> headers, boolean fromCache) {
            answers.append(responseCode).append(' ').append(content).append('\n');
        }

        @Override
        public void FeedLoadError(Exception ex) {
            answers.append(ex.getClass().getSimpleName()).append('\n');
        }

        @Override
        public void FeedNotModified(String url, Map<String, String> headers) {
            answers.append("not modified\n");
        }
    };

    private void request(String url, RequestOptions options, String answer) throws InterruptedException {
        FeedRequester.getInstance().load(url, "list", listener, options);
        // Wait.until stops after its round limit without failing, so this assertion reports the
        // whole transcript as its message.
        Wait.until(() -> answers.toString().endsWith(answer + "\n"));
        assertTrue(answers.toString(), answers.toString().endsWith(answer + "\n"));
    }

    @Test
    public void requestSendsTheHeadersAndTheETagAndAnswersEachStatus() throws Exception {
        // A global header from UriUtils, sent alongside the per-request Authorization header in
        // options.
        UriUtils.addHeader(new HeaderEntry("X-Campus", "north"));
        final RequestOptions options = new RequestOptions();
        options.headers = Collections.singletonMap("Authorization", "Bearer t");
        // Served in queue order, one for each request below.
        server.enqueue(new MockResponse().setBody("{}").setHeader("ETag", "\"1\""));
        server.enqueue(new MockResponse().setResponseCode(304));
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"errors\":\"down\"}"));
        final String url = server.url("/list.json").toString();

        request(url, options, "200 {}");
        RecordedRequest sent = server.takeRequest();
        assertEquals("north", sent.getHeader("X-Campus"));
        assertEquals("Bearer t", sent.getHeader("Authorization"));
        assertNull(sent.getHeader("If-None-Match"));

        // The ETag "1" from the first reply comes back as If-None-Match, and the 304 reply calls
        // FeedNotModified.
        request(url, options, "not modified");
        assertEquals("\"1\"", server.takeRequest().getHeader("If-None-Match"));

        // forceRefresh drops If-None-Match; the 500 body still arrives through FeedLoaded with its
        // code, not as a load error.
        options.forceRefresh = true;
        request(url, options, "500 {\"errors\":\"down\"}");
        assertNull(server.takeRequest().getHeader("If-None-Match"));
    }

    @Test
    public void unreachableServerIsALoadError() throws Exception {
        // With the server stopped the connection is refused, which FeedLoadError reports as a
        // ConnectException.
        server.shutdown();
        request(server.url("/list.json").toString(), new RequestOptions(), "ConnectException");
    }
}
