/*
 * Tests ActionHandler's auth rules with a MockWebServer that serves both the feeds and the token
 * endpoint of one provider, "stub". configure builds a fresh ApplicationInstance before each test,
 * so code calling getCurrentInstance finds that provider. recorder is an anonymous ActionHandler
 * that keeps the login provider ids it is given, counts loadData calls without loading anything
 * and stores the last failure reason; the other tests use real list handlers. Tests feed in 401
 * headers, auth events and sign-ins, then check flags, request order and the headers sent.
 */
package com.lanmetra.thechurchapp.handlers.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonParser;
import com.lanmetra.thechurchapp.FullscreenFragmentActivity;
import com.lanmetra.thechurchapp.R;
import com.lanmetra.thechurchapp.Wait;
import com.lanmetra.thechurchapp.api.RequestOptions;
import com.lanmetra.thechurchapp.auth.AuthManager.AuthEvent;
import com.lanmetra.thechurchapp.auth.AuthProvider;
import com.lanmetra.thechurchapp.handlers.common.ActionHandler.DataState;
import com.lanmetra.thechurchapp.handlers.common.ActionHandler.LoadFailure;
import com.lanmetra.thechurchapp.handlers.table.TableHandler;
import com.lanmetra.util.ApplicationInstance;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class AuthTest {
    @Rule
    public MockWebServer server = new MockWebServer();

    private AuthProvider provider;
    /**
     * Starts null and is set on each call to authenticateWithFilteredLoginProviderIds.
     */
    private List<String> loginProviderIds;
    private LoadFailure failure;
    private int loads;
    /**
     * records the calls that the auth rules make.
     */
    private final ActionHandler recorder = new ActionHandler() {
        @Override
        public boolean authenticateWithFilteredLoginProviderIds(List<String> ids, boolean forceShowLogin) {
            loginProviderIds = ids;
            // Calls super so the real rules still run; only the ids are captured.
            return super.authenticateWithFilteredLoginProviderIds(ids, forceShowLogin);
        }

        @Override
        public boolean loadData() {
            loads++;
            // Returns true without loading, so tests can count the reloads that auth events
            // trigger.
            return true;
        }

        @Override
        public void loadDataFailed(LoadFailure reason) {
            super.loadDataFailed(reason);
            failure = reason;
        }
    };

    @Before
    public void configure() {
        // No "root" key is given; the token URL points at this test's server.
        new ApplicationInstance(JsonParser.parseString(String.format("{\"appKey\":\"T\",\"authProviders\":[{\"id\":\"stub\",\"host\":\"%s\",\"tokenUrl\":\"%s\"}]}",
                server.getHostName(), server.url("/simpleauth/token"))).getAsJsonObject());
        provider = ApplicationInstance.getCurrentInstance().getAuthManager().getProvider("stub");
    }

    /**
     * The headers that FeedLoaded receives with a 401: the provider id and a Bearer invalid_token
     * challenge.
     */
    private static Map<String, String> unauthorizedHeaders(String providerId) {
        final Map<String, String> headers = new HashMap<>();
        headers.put("Sap_auth_provider_id", providerId);
        headers.put("WWW-Authenticate", "Bearer error=\"invalid_token\"");
        return headers;
    }

    private static MockResponse unauthorized() {
        return new MockResponse().setResponseCode(401).setHeader("sap_auth_provider_id", "stub").setHeader("WWW-Authenticate", "Bearer error=\"invalid_token\"");
    }

    private TableHandler secureList() {
        return (TableHandler) NavigationHandler.CreateHandler("list", server.url("/secure/list.json").toString());
    }

    private void signIn(String token) throws InterruptedException {
        server.enqueue(new MockResponse().setBody(token));
        // The provider's token request takes the queued body as the token, which later appears as
        // "Bearer " followed by that body.
        provider.authenticate(null, null, false, null, ApplicationInstance.getCurrentInstance());
        Wait.until(() -> provider.getRequestHeaders() != null);
    }

    private static Intent event(int hashCode, boolean success) {
        // An auth event broadcast; handlers match it against the hash code of their provider.
        return new Intent("authProviderEvent").putExtra("hash_code", hashCode).putExtra("eventType", AuthEvent.FINISHED).putExtra("success", success);
    }

    @Test
    public void securedListSignsInAndLoadsWithTheToken() throws Exception {
        // Queued in order: the unauthenticated list request, the token request and the retried
        // list request.
        server.enqueue(unauthorized());
        server.enqueue(new MockResponse().setBody("token-1"));
        server.enqueue(new MockResponse().setBody("{\"items\":[{\"title\":\"Members\"}]}"));
        final TableHandler list = secureList();
        list.loadData();
        Wait.until(() -> list.items != null);

        assertEquals("Members", list.items.get(0).title);
        // The first request carries no Authorization header; the retry carries the new token.
        assertNull(server.takeRequest().getHeader("Authorization"));
        assertEquals("/simpleauth/token", server.takeRequest().getPath());
        assertEquals("Bearer token-1", server.takeRequest().getHeader("Authorization"));
    }

    @Test
    public void invalidTokenIsDroppedBeforeTheProviderAsksAgain() throws Exception {
        signIn("old");
        server.enqueue(new MockResponse().setBody("new"));
        // A 401 with invalid_token clears the old headers synchronously, before the provider
        // fetches "new".
        secureList().FeedLoaded("", 401, unauthorizedHeaders("stub"), false);
        assertNull(provider.getRequestHeaders());
        Wait.until(() -> provider.getRequestHeaders() != null);
        assertEquals("Bearer new", provider.getRequestHeaders().get("Authorization"));
    }

    @Test
    public void refusedSignInShowsTheAuthErrorAndIsNotRetried() throws Exception {
        // Three replies: the first list 401, the refused token request and a second 401.
        server.enqueue(unauthorized());
        server.enqueue(new MockResponse().setResponseCode(403));
        server.enqueue(unauthorized());
        final TableHandler list = secureList();
        // Building FullscreenFragmentActivity from the handler's intent starts the load.
        final FragmentActivity activity = Robolectric.buildActivity(FullscreenFragmentActivity.class, list.getIntent(RuntimeEnvironment.getApplication())).setup().get();
        Wait.until(() -> server.getRequestCount() == 3 && list.dataState == DataState.DOWNLOAD_FAILED);
        // An extra second of looper time shows that no fourth request is made.
        Wait.idle(1000);

        assertEquals(3, server.getRequestCount());
        assertEquals(DataState.DOWNLOAD_FAILED, list.dataState);
        assertEquals(activity.getString(R.string.error_auth_failed), ((TextView) activity.findViewById(R.id.error)).getText().toString());
    }

    @Test
    public void unknownProviderFailsWithoutARequest() {
        final TableHandler list = secureList();
        // Provider "nobody" is not configured, so the load fails at once, with no request and no
        // validation in progress.
        list.FeedLoaded("", 401, unauthorizedHeaders("nobody"), false);
        assertEquals(DataState.DOWNLOAD_FAILED, list.dataState);
        assertFalse(list.isValidatingAuth);
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void authErrorTakesTheProviderAndLoginIdsFromTheHeaders() {
        // An empty header map returns true and records no login provider ids.
        assertTrue(recorder.handleAuthErrorResponse(new HashMap<>()));
        assertNull(loginProviderIds);

        final Map<String, String> headers = unauthorizedHeaders("nobody");
        headers.put("sap_login_provider_ids", "a,b");
        // The header's "a,b" is split into two ids, and the unknown provider is kept in
        // authProviderId even though the call returns false.
        assertFalse(recorder.handleAuthErrorResponse(headers));
        assertEquals("nobody", recorder.authProviderId);
        assertEquals(Arrays.asList("a", "b"), loginProviderIds);
    }

    @Test
    public void authenticationRefreshesFirstForAUserWithATokenThenStops() {
        // No provider id returns true; an unknown one returns false.
        assertTrue(recorder.authenticateWithFilteredLoginProviderIds(null, false));
        recorder.authProviderId = "nobody";
        assertFalse(recorder.authenticateWithFilteredLoginProviderIds(null, false));

        // Two 403 replies are queued for the calls that the next attempts may make.
        server.enqueue(new MockResponse().setResponseCode(403));
        server.enqueue(new MockResponse().setResponseCode(403));
        ApplicationInstance.getCurrentInstance().getAppUser().sapToken = "user";
        recorder.authProviderId = "stub";
        // With a user token, the first attempt is a refresh and the second a login.
        assertTrue(recorder.authenticateWithFilteredLoginProviderIds(null, false));
        assertFalse(recorder.hasAttemptedAuthLogin);
        assertTrue(recorder.hasAttemptedAuthRefresh);
        assertTrue(recorder.authenticateWithFilteredLoginProviderIds(null, false));
        assertTrue(recorder.hasAttemptedAuthLogin);

        // Once both refresh and login have been attempted, a call with validation off returns true
        // and leaves it off.
        recorder.isValidatingAuth = false;
        assertTrue(recorder.authenticateWithFilteredLoginProviderIds(null, false));
        assertFalse(recorder.isValidatingAuth);
    }

    @Test
    public void authEventsOfTheHandlersProviderReloadOrFail() {
        recorder.authProviderId = "stub";
        recorder.dataState = DataState.DOWNLOAD_FAILED;
        // An event for another provider's hash code is ignored: it returns NONE and causes no
        // reload.
        assertEquals(AuthEvent.NONE, recorder.onReceiveAuthEvent(event(provider.hashCode() + 1, true)));
        assertEquals(0, loads);

        recorder.isValidatingAuth = true;
        // A successful event while validating resets the data state to NOT_LOADED, ends validation
        // and reloads once.
        assertEquals(AuthEvent.FINISHED, recorder.onReceiveAuthEvent(event(provider.hashCode(), true)));
        assertEquals(DataState.NOT_LOADED, recorder.dataState);
        assertFalse(recorder.isValidatingAuth);
        assertEquals(1, loads);

        recorder.dataState = DataState.DOWNLOAD_FAILED;
        // A failed event leaves DOWNLOAD_FAILED, records AUTH_FAILED and still raises the load
        // count to 2.
        recorder.onReceiveAuthEvent(event(provider.hashCode(), false));
        assertEquals(DataState.DOWNLOAD_FAILED, recorder.dataState);
        assertEquals(LoadFailure.AUTH_FAILED, failure);
        assertEquals(2, loads);
    }

    @Test
    public void requestOptionsCarryTheProvidersTokenAndTheUsersApiToken() throws Exception {
        recorder.authProviderId = "stub";
        final Uri feed = Uri.parse(server.url("/secure/list.json").toString());
        // Before sign-in there are no headers and the cache is off.
        RequestOptions options = recorder.getHttpURLConnectionOptions(feed);
        assertNull(options.headers);
        assertFalse(options.useCache);

        signIn("token-1");
        ApplicationInstance.getCurrentInstance().getAppUser().sapToken = "user";
        options = recorder.getHttpURLConnectionOptions(feed);
        assertTrue(options.useCache);
        assertEquals("Bearer token-1", options.headers.get("Authorization"));
        assertEquals("user", options.headers.get("api-token"));
        // The token endpoint's own URL gets no api-token header.
        assertNull(recorder.getHttpURLConnectionOptions(Uri.parse(server.url("/simpleauth/token").toString())).headers.get("api-token"));
    }
}
