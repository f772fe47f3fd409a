package com.lanmetra.thechurchapp.handlers.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Base64;
import android.util.Log;

import androidx.databinding.BaseObservable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.ReactPlatformBridge;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.api.FeedListener;
import com.lanmetra.thechurchapp.api.FeedParser;
import com.lanmetra.thechurchapp.api.FeedRequester;
import com.lanmetra.thechurchapp.api.RequestOptions;
import com.lanmetra.thechurchapp.auth.AuthManager;
import com.lanmetra.thechurchapp.auth.AuthProvider;
import com.lanmetra.util.Analytics;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.HeaderUtils;
import com.lanmetra.util.NetworkUtils;
import com.lanmetra.util.SapUtils;
import com.lanmetra.util.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * base class for loading data from the sap api.
 */
public abstract class ActionHandler extends BaseObservable implements FeedListener {
    public final static String TAG = "ActionHandler";

    public static final String JSON_KEY_ID = "id";
    public static final String JSON_KEY_HANDLER = "handler";
    public static final String JSON_KEY_CONTENTURL = "contentUrl";
    public static final String JSON_KEY_URL = "url";
    private static final String JSON_KEY_TYPE = "type";
    private static final String JSON_VALUE_CONTENT = "content";

    @Expose
    public String command = null;

    @Expose
    public boolean enableCache = true;

    @Expose
    @SerializedName(JSON_KEY_URL)
    protected Uri feedUri = null;
    @Expose
    @SerializedName(JSON_KEY_HANDLER)
    protected String handlerName = null;

    @Expose
    @SerializedName("assetKey")
    public String feedCacheKey = null;

    @Expose
    @SerializedName(JSON_KEY_ID)
    public String identifier;

    @Expose
    public String source;

    @Expose
    public HashMap<String, String> headers = null;

    public DataState dataState = DataState.NOT_LOADED;

    @Expose
    public JsonElement errors = null;

    public boolean hasAttemptedAuthLogin = false;
    public boolean hasAttemptedAuthRefresh = false;
    public boolean isValidatingAuth = false;

    @Expose
    public JsonElement initData;

    @Expose
    public String authProviderId;
    @Expose
    public List<String> authProviderIds;

    public enum DataState {
        /**
         * the data itself has not yet been loaded.
         */
        NOT_LOADED,

        /**
         * loading is in-progress.
         */
        DOWNLOADING,

        /**
         * the data has been retrieved from the SAP API.
         */
        DOWNLOAD_COMPLETE,

        /**
         * there was an error retrieving the data.
         */
        DOWNLOAD_FAILED,

        /**
         * data cache has been invalidated.
         */
        INVALIDATED,

        /**
         * feed is refreshing. there is existing data available but more is being retrieved.
         */
        REFRESHING,
    }

    public enum LoadFailure {
        AUTH_FAILED,
        DISABLED,
        EMPTY,
        NONE
    }

    private static final int MAX_ACTIONS_PER_DEEP_LINK = 5;
    public static final int MIN_RESPONSE_CONTENT_LENGTH = 5;

    /**
     * creates a content handler or a navigation handler, depending on the json "type" value.
     */
    public static ActionHandler CreateHandler(JsonObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        ActionHandler ret;
        final String type = StringUtils.getString(jsonObject, JSON_KEY_TYPE);
        if (JSON_VALUE_CONTENT.equals(type)) {
            ret = ContentHandler.CreateHandler(jsonObject);
        } else {
            ret = NavigationHandler.CreateHandler(jsonObject);
        }
        return ret;
    }

    public static ActionHandler createSapActionItem(Uri sapUri) {
        final List<ActionHandler> sapActionItems = createSapActionItems(sapUri);
        // Returns null when the URI is invalid or produced no navigation handlers.
        return sapActionItems.size() > 0 ? sapActionItems.get(0) : null;
    }

    public static List<ActionHandler> createSapActionItems(Uri sapUri) {
        // convert to ActionHandler
        if (!isValidSapUri(sapUri)) return new ArrayList<>();

        String encodedAction = extractBase64FromSapUri(sapUri);

        if (encodedAction == null) return new ArrayList<>();

        return createSapActionItemsFromBase64String(encodedAction);
    }

    public static List<ActionHandler> createSapActionItemsFromBase64String(String base64) {
        List<ActionHandler> ret = new ArrayList<>();
        if (!StringUtils.isValid(base64)) return ret;

        String json;

        try {
            // Deep links carry URL-safe Base64, using '-' and '_' instead of '+' and '/'.
            json = new String(Base64.decode(base64, Base64.URL_SAFE));

        } catch (Exception e) {
            // A decode failure is forwarded to the React side as a Sentry event, and an empty list
            // is returned.
            final Bundle sentryEvent = new Bundle();
            sentryEvent.putString("name", "sentry");
            sentryEvent.putString("error", String.format("error: %s when attempting to parse encoded action for deep link base64: %s", e.getMessage(), base64));
            sentryEvent.putString("appKey", ApplicationInstance.getCurrentInstance().appKey);
            ReactPlatformBridge.dispatchCommonModuleCommand(sentryEvent);
            return ret;
        }

        if (!StringUtils.isValid(json)) return ret;

        return createSapActionItemsFromJsonString(json);
    }

    public static List<ActionHandler> createSapActionItemsFromJsonString(String json) {
        List<ActionHandler> ret = new ArrayList<>();

        // if the deep link is a JSON object instead of an array, turn it into an array
        String arrayJson = json;
        try {
            final JsonElement jsonElement = new JsonParser().parse(json);
            // A single object, or any other non-array value, is wrapped as "[...]" so the code
            // below can always treat it as an array.
            if (!jsonElement.isJsonArray()) {
                arrayJson = String.format("[%s]", json);
            }
        } catch (Exception e) {
            // Unparseable text is wrapped too. The second parse then fails and is reported to
            // Sentry with the original json.
            arrayJson = String.format("[%s]", json);
        }

        try {
            final JsonArray jsonArray = new JsonParser().parse(arrayJson).getAsJsonArray();

            // safeguard against a deep link with too many navigation actions.
            if (jsonArray.size() > MAX_ACTIONS_PER_DEEP_LINK) {
                Log.w(TAG, "Deep link contains too many actions (" + jsonArray.size() + "), limiting to " + MAX_ACTIONS_PER_DEEP_LINK);
                final JsonArray limitedJsonArray = new JsonArray();
                for (int i = 0; i < MAX_ACTIONS_PER_DEEP_LINK; i++) {
                    limitedJsonArray.add(jsonArray.get(i));
                }
                addSapActionItemsFromJsonArray(limitedJsonArray, ret);
            } else {
                addSapActionItemsFromJsonArray(jsonArray, ret);
            }

        } catch (Exception e) {
            final Bundle sentryEvent = new Bundle();
            sentryEvent.putString("name", "sentry");
            sentryEvent.putString("error", String.format("error: %s when attempting to create handler for deep link JSON: %s", e.getMessage(), json));
            sentryEvent.putString("appKey", ApplicationInstance.getCurrentInstance().appKey);
            ReactPlatformBridge.dispatchCommonModuleCommand(sentryEvent);
        }

        return ret;
    }

    private static void addSapActionItemsFromJsonArray(JsonArray jsonArray, List<ActionHandler> ret) {
        for (int i = 0; i < jsonArray.size(); i++) {
            // A non-object element throws here. The outer catch reports it, and any handlers
            // already added to ret are still returned.
            final JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
            // Each object is re-wrapped as a one-element array so it goes through
            // CreateHandler(String), which both picks the handler type and fills its fields with
            // Gson. Building it from the JsonObject alone would leave the exposed fields unset.
            final ActionHandler actionHandler = CreateHandler(String.format("[%s]", jsonObject.toString()));
            if (actionHandler == null) continue;
            // only navigation handlers are taken from a deep link
            if (!(actionHandler instanceof NavigationHandler)) continue;
            ret.add(actionHandler);
        }
    }

    /**
     * creates a handler from a JSON array string, using the first element that yields a handler.
     * returns null on failure.
     */
    public static ActionHandler CreateHandler(String actionHandlerJson) {
        ActionHandler ret = null;
        try {
            final JsonArray jsonArray = new JsonParser().parse(actionHandlerJson).getAsJsonArray();
            JsonObject jsonObject = null;
            // Stops at the first element that yields a handler. jsonObject keeps that element, so
            // the fields below are read from the same object that chose the type.
            for (int i = 0; i < jsonArray.size() && ret == null; i++) {
                jsonObject = jsonArray.get(i).getAsJsonObject();
                ret = CreateHandler(jsonObject);
            }

            if (ret != null) {
                // The name is saved before Gson runs because the "handler" key can overwrite it.
                // It is restored through setHandlerName, which subclasses may override to force
                // their own name.
                final String handlerName = ret.getHandlerName();
                final GsonBuilder builder = ret.createGsonBuilder();
                builder.registerTypeAdapterFactory(g_2.e);
                final Gson gson = builder.create();
                // The return value is ignored because the InstanceCreator from createGsonBuilder
                // makes Gson fill ret itself.
                gson.fromJson(jsonObject, ret.getClass());
                ret.setHandlerName(handlerName);
            }

        } catch (Exception e) {
            // ignore, failure will yield null
            ret = null;
        }
        return ret;
    }

    public static boolean isValidSapUri(Uri sapUri) {
        return SapUtils.isSaph5vxwrUri(sapUri) || SapUtils.isLanmetraUri(sapUri);
    }

    public static String extractBase64FromSapUri(Uri sapUri) {
        if (sapUri == null) return null;
        final List<String> pathSegments = sapUri.getPathSegments();

        if (pathSegments == null || pathSegments.size() == 0) return null;
        // Only the first path segment is treated as the encoded action. Later segments are
        // ignored.
        return pathSegments.get(0);
    }

    @Override
    public void FeedLoaded(String content, int responseCode, Map<String, String> headers, boolean fromCache) {

        // Auth handling runs before the failure path below, so the provider id from the headers is
        // recorded even when the response is then discarded.
        if (SapUtils.isAuthErrorStatus(responseCode)) {
            handleAuthErrorResponse(headers);
        }

        if (SapUtils.isErrorStatus(responseCode) && shouldLogFeedLoadError()) {
            // throw an event for a failed api request
            final HashMap<String, Object> params = getParamsForLogEvent();
            params.put("error_description", content != null ? content : "");
            params.put("status_code", responseCode);
            Analytics.INSTANCE.logEvent("feed_load_error", params);
        }

        // An error status whose payload is missing or 5 characters or less is treated as having
        // nothing to parse.
        if (SapUtils.isErrorStatus(responseCode) && (content == null || content.length() <= MIN_RESPONSE_CONTENT_LENGTH)) {
            // don't update data here, just fail.
            LoadFailure reason = LoadFailure.NONE;
            if (SapUtils.isAuthErrorStatus(responseCode)) {
                reason = LoadFailure.AUTH_FAILED;
            }
            // A refresh that fails for a non-auth reason keeps the data already shown. An auth
            // failure always goes through loadDataFailed.
            if (this.dataState == DataState.REFRESHING && reason != LoadFailure.AUTH_FAILED) {
                this.dataState = DataState.DOWNLOAD_COMPLETE;
            } else {
                this.loadDataFailed(reason);
            }
            return;
        }

        boolean isParsed = false;
        Exception parseEx = null;
        try {
            if (StringUtils.isXml(content)) {
                final FeedParser parser = getParser();
                if (parser != null) {
                    // Errors from a previous response are cleared before parsing, so they cannot
                    // survive into the new result.
                    clearData();
                    parser.parse(content, this);
                    isParsed = true;
                }
            } else {
                clearData();
                isParsed = this.parseJson(content);
            }
        } catch (Exception ex) {
            parseEx = ex;
        }

        if (isParsed) {
            // mark the data as completed
            this.dataState = fromCache ? DataState.REFRESHING : DataState.DOWNLOAD_COMPLETE;
            onParseCompleted();
        } else {
            // A parser that returns false, or none available for this content, still reports a
            // failure. An empty Exception stands in for the cause.
            FeedLoadError(parseEx != null ? parseEx : new Exception());
        }

        // Observers are notified on both success and parse failure, but not on the early return
        // above.
        notifyChange();
    }

    public boolean parseJson(String json) {
        final GsonBuilder builder = createGsonBuilder();
        builder.registerTypeAdapterFactory(g_2.e);
        final Gson gson = builder.create();
        gson.fromJson(json, this.getClass());
        return true;
    }

    protected void onParseCompleted() {
    }

    protected boolean shouldLogFeedLoadError() {
        // by default do not send analytics about feed failures
        return false;
    }

    @Override
    public void FeedLoadError(Exception ex) {
        if (ex != null) {
            ex.printStackTrace();
            Log.e(TAG, "Feed Load Error: " + ex.toString());
        }

        if (shouldLogFeedLoadError()) {
            // throw an event for a failed api request
            final HashMap<String, Object> params = getParamsForLogEvent();
            params.put("error_description", ex != null ? ex.getLocalizedMessage() : "");
            Analytics.INSTANCE.logEvent("feed_load_error", params);
        }

        // don't update data here, just fail.
        if (this.dataState == DataState.REFRESHING) {
            this.dataState = DataState.DOWNLOAD_COMPLETE;
        } else {
            this.loadDataFailed(LoadFailure.NONE);
        }
    }

    @Override
    public void FeedNotModified(String url, Map<String, String> headers) {
        // if we've made this call and received a 304 response then we're up to date.
        dataState = DataState.DOWNLOAD_COMPLETE;
    }

    public boolean loadData() {
        // A handler needs a feed URI or a cache key. With neither, it fails at once and no request
        // is made.
        if (this.feedUri == null && this.feedCacheKey == null) {
            this.dataState = DataState.DOWNLOAD_FAILED;
            return false;
        }
        return loadData(this.feedUri != null ? this.feedUri.toString() : null);
    }

    public void loadDataFailed(LoadFailure reason) {
        this.dataState = DataState.DOWNLOAD_FAILED;
    }

    public GsonBuilder createBaseGsonBuilder() {
        // Only @Expose fields are read or written. Any new field that must come from the feed
        // needs the annotation.
        return new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeAdapterFactory(UriTypeAdapterFactory.INSTANCE)
                .registerTypeAdapterFactory(ActionHandlerTypeAdapterFactory.INSTANCE)
                .registerTypeAdapterFactory(e_2.c)
                .registerTypeAdapterFactory(n_2.c)
                .registerTypeAdapterFactory(o_2.c)
                .registerTypeAdapterFactory(ti.c_2.c);
    }

    public GsonBuilder createGsonBuilder() {
        final ActionHandler executor = this;

        // deserialize into this instance instead of creating a new one
        return createBaseGsonBuilder().registerTypeAdapter(getClass(), new InstanceCreator<ActionHandler>() {
            @Override
            public ActionHandler createInstance(Type type) {
                return executor;
            }
        });
    }

    public RequestOptions getHttpURLConnectionOptions() {
        return getHttpURLConnectionOptions(getRequestUri());
    }

    public RequestOptions getHttpURLConnectionOptions(Uri endpointUri) {
        RequestOptions ret = new RequestOptions();
        // The &= can only turn caching off. It never enables caching that RequestOptions starts with
        // disabled.
        ret.useCache &= enableCache;

        // check if any auth provider has already authorized a request for the API. if it has, add it
        final AuthProvider authProvider = ApplicationInstance.getCurrentInstance().getAuthManager().getProvider(authProviderId);
        if (authProvider != null && authProvider.authorizes(endpointUri)) {
            ret.headers = authProvider.getRequestHeaders();
            // When the provider authorizes this endpoint but has no credentials, caching is turned
            // off so a stale or unauthorized response is not reused.
            if (authProvider.getRequestHeaders() == null) {
                ret.useCache = false;
            }
        }

        // if there is a user logged in for our active auth provider, be sure to add its api-token.
        AuthProvider activeAuthProvider = ApplicationInstance.getRootInstance().getAuthManager().getActiveProvider();
        if (authProviderId != null && activeAuthProvider != null && activeAuthProvider.authorizes(endpointUri)) {
            // don't add an api token to simpleauth requests.
            final String endpointUrl = endpointUri != null ? endpointUri.toString() : null;
            // A null endpoint counts as a non-simpleauth request, so the token is still added.
            final boolean isNotSimpleAuthRequest = (endpointUri == null || (endpointUrl != null && !endpointUrl.contains("simpleauth")));
            if (isNotSimpleAuthRequest) {
                ret.headers = TheChurchApp.addApiToken(ret.headers);
            }
        }

        return ret;
    }

    public String getFeedSource() {
        return this.getFeedUri() != null ? this.getFeedUri().toString() : "";
    }

    public String getRequestSource() {
        return this.getRequestUri() != null ? this.getRequestUri().toString() : "";
    }

    protected Uri getRequestUri() {
        return feedUri;
    }

    protected HashMap<String, Object> getParamsForLogEvent() {
        final HashMap<String, Object> params = new HashMap<String, Object>() {{
            final String action = handlerName == null ? "" : handlerName;
            put("event_type", action);
            put("url", getFeedSource() != null ? getFeedSource() : "");
            put("has_internet_connection", NetworkUtils.isConnected());
        }};
        return params;
    }


    /**
     * true when the data has been downloaded or is being refreshed.
     */
    public boolean hasData() {
        return this.dataState == DataState.DOWNLOAD_COMPLETE ||
                this.dataState == DataState.REFRESHING;
    }

    protected void onAuthRefreshSucceeded(boolean success) {
        // After success, or when data already exists, the state is reset to NOT_LOADED so loadData
        // issues a new request. On failure the state becomes DOWNLOAD_FAILED, which loadData also
        // retries from.
        if (success || this.dataState == DataState.DOWNLOAD_COMPLETE || this.dataState == DataState.REFRESHING) {
            this.dataState = DataState.NOT_LOADED;
        } else {
            this.loadDataFailed(LoadFailure.AUTH_FAILED);
        }
        this.loadData();
    }

    public boolean handleAuthErrorResponse(Map<String, String> headers) {
        //get auth provider id if not getting sent on auth errors during app session
        String PROVIDER_ID_HEADER_KEY = "sap_auth_provider_id";
        final String pId = HeaderUtils.getHeader(PROVIDER_ID_HEADER_KEY, headers);

        // Only the first provider id found starts the auth receiver. Later ids replace
        // authProviderId without registering again.
        if (StringUtils.isValid(pId)) {
            //only try to register auth if not already set
            final boolean wasUnset = !StringUtils.isValid(authProviderId);

            authProviderId = pId;

            if (wasUnset) {
                registerAuthReceiver();
            }
        }

        // Returns true, meaning no auth action, when no provider id is known from either the
        // handler or the headers.
        if (!StringUtils.isValid(authProviderId)) {
            //cant handle auth error if we dont have provider id
            return true;
        }

        List<String> authProviderIds = null;
        final String loginProviderIdsKey = "sap_login_provider_ids";
        final String loginProviderIds = HeaderUtils.getHeader(loginProviderIdsKey, headers);

        if (StringUtils.isValid(loginProviderIds)) {
            // The header is a comma-separated list, split as-is with no trimming.
            authProviderIds = Arrays.asList(loginProviderIds.split(","));
        }

        // the WWW-Authenticate header holds information about why an error occurred.
        // only act differently for invalid_token. do nothing for other auth failures.
        Map<String, String> authValues = HeaderUtils.parseAuthenticateParams(HeaderUtils.getHeader("WWW-Authenticate", headers));
        // Only an expired token clears the provider's state. Other WWW-Authenticate errors go
        // straight to re-authentication.
        if ("invalid_token".equals(authValues.get("error"))) {
            // auth token for active user has expired
            AuthProvider authProvider = ApplicationInstance.getCurrentInstance().getAuthManager().getProvider(authProviderId);
            if (authProvider != null) {
                authProvider.clearToken();
            }
        }

        // Tell the auth manager to refresh credentials.
        return authenticateWithFilteredLoginProviderIds(authProviderIds, false);
    }

    /**
     * Call to authenticate with this action handler's auth provider.
     *
     * @param loginProviderIds a list of preferred provider options to log in with.
     *                         if the auth provider you're using has multiple methods,
     *                         you can specify a specific log in option here.
     * @return true if no authentication is needed or login was already attempted,
     * false if the auth provider is unknown, otherwise the result of the auth provider's request.
     */
    public boolean authenticateWithFilteredLoginProviderIds(List<String> loginProviderIds, boolean forceShowLogin) {
        if (!StringUtils.isValid(authProviderId)) {
            // we don't require authentication
            return true;
        }

        if (hasAttemptedAuthLogin) {
            // we've already attempted login. don't retry until manually reset.
            return true;
        }

        final AuthProvider authProvider = ApplicationInstance.getCurrentInstance().getAuthManager().getProvider(authProviderId);
        if (authProvider == null) {
            // this is not a valid auth provider ID. don't retry.
            return false;
        }

        // refresh on the first failure when a user token exists,
        // after that, show the login prompt if available
        final boolean hasUserInfo = StringUtils.isValid(ApplicationInstance.getCurrentInstance().getAppUser().getSapToken());
        // On the first failure with a stored user token, login=false and refresh=true, so only a
        // silent refresh is tried. On the next failure, or at once with no token, login becomes
        // true and a prompt may show. Once login is set, later calls return true until
        // resetAuthRetryState.
        hasAttemptedAuthLogin = hasAttemptedAuthRefresh || !hasUserInfo;
        hasAttemptedAuthRefresh = true;
        isValidatingAuth = true;

        // A prompt is shown when the caller forces it, or after a refresh has already been tried
        // and the subclass allows UI.
        if (forceShowLogin || (hasAttemptedAuthLogin && authLoginPromptAllowed())) {
            forceShowLogin = true;
        } else {
            forceShowLogin = false;
        }

        // the auth provider broadcasts an event when done (see onReceiveAuthEvent(...) below).
        return authProvider.authenticate(null, loginProviderIds, forceShowLogin, source, ApplicationInstance.getCurrentInstance());
    }

    /**
     * determines whether the authenticateWithFilteredLoginProviderIds() method can display a login UI.
     * override to drive what UI is allowed to display.
     */
    public boolean authLoginPromptAllowed() {
        return true;
    }

    /**
     * callback method for auth provider events.
     */
    protected AuthManager.AuthEvent onReceiveAuthEvent(Intent intent) {
        final AuthProvider authProvider = ApplicationInstance.getCurrentInstance().getAuthManager().getProvider(authProviderId);
        final int hashCode = intent.getIntExtra("hash_code", -1);

        // The broadcast is shared by all handlers. The hash code match keeps this handler reacting
        // only to its own provider's events.
        if ((authProvider != null) && (authProvider.hashCode() == hashCode)) {
            final AuthManager.AuthEvent eventType = (AuthManager.AuthEvent) intent.getSerializableExtra("eventType");
            switch (eventType) {
                case FINISHED: {
                    isValidatingAuth = false;
                    final boolean wasSuccessful = intent.getBooleanExtra("success", false);
                    if (wasSuccessful) {
                        // for now, we'll assume the token refreshed for whatever api we were trying to call.
                        onAuthRefreshSucceeded(true);
                    } else {
                        onAuthRefreshSucceeded(false);

                        // throw an event for a failed api request
                        if(shouldLogFeedLoadError()) {
                            final HashMap<String, Object> params = getParamsForLogEvent();
                            params.put("error_description", "Failed to refresh auth credentials for request");
                            Analytics.INSTANCE.logEvent("feed_load_error", params);
                        }

                    }
                }
                break;
                default:
                    break;
            }
            return eventType;
        }
        return AuthManager.AuthEvent.NONE;
    }

    /**
     * checks if we have an authorized request for the given authProviderId identifier
     */
    public boolean isAuthorized() {
        return ApplicationInstance.getCurrentInstance().getAuthManager().isAuthorized(authProviderId);
    }

    /**
     * handler needs to do a complete reset to allow login retry so we can trigger a login when a new user logs in later
     */
    public void resetAuthRetryState() {
        this.hasAttemptedAuthLogin = false;
    }

    /**
     * registers a local broadcast for auth provider events.
     */
    protected void registerAuthReceiver() {
        // The same conditions guard unregisterAuthReceiver. If authProviderId changes in between,
        // registration and unregistration may not match.
        if (StringUtils.isValid(authProviderId) && usesNativeAuthListeners()) {
            final LocalBroadcastManager dispatcher = LocalBroadcastManager.getInstance(TheChurchApp.getContext());
            final IntentFilter intentFilter = new IntentFilter("authProviderEvent");
            dispatcher.registerReceiver(AUTH_PROVIDER_RECEIVER, intentFilter);
        }
    }

    protected void unregisterAuthReceiver() {
        if (StringUtils.isValid(authProviderId) && usesNativeAuthListeners()) {
            final LocalBroadcastManager dispatcher = LocalBroadcastManager.getInstance(TheChurchApp.getContext());
            dispatcher.unregisterReceiver(AUTH_PROVIDER_RECEIVER);
        }
    }

    public boolean usesNativeAuthListeners() {
        return true;
    }

    /**
     * callback receiver for auth provider events.
     */
    private BroadcastReceiver AUTH_PROVIDER_RECEIVER = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onReceiveAuthEvent(intent);
        }
    };


    /**
     * This overloads equals(Object) rather than overriding it, so collections and HashMap lookups
     * do not use it.
     */
    public boolean equals(ActionHandler that) {
        return that != null &&
                this.getClass().equals(that.getClass()) &&
                this.enableCache == that.enableCache &&
                Objects.equals(this.authProviderId, that.authProviderId) &&
                Objects.equals(this.command, that.command) &&
                Objects.equals(this.identifier, that.identifier) &&
                Objects.equals(this.feedCacheKey, that.feedCacheKey) &&
                Objects.equals(this.getHandlerName(), that.getHandlerName()) &&
                Objects.equals(this.getRequestSource(), that.getRequestSource()) &&
                Objects.equals(this.feedCacheKey, that.feedCacheKey);
    }

    /**
     * getter for the unique and distinct feed identifier for this handler.
     */
    public Uri getFeedUri() {
        return feedUri;
    }

    /**
     * setter for the unique and distinct feed identifier for this handler.
     */
    public void setFeedUri(Uri handlerUri) {
        this.feedUri = handlerUri;
    }

    /**
     * getter for the distinct plugin handler name
     */
    public String getHandlerName() {
        return handlerName;
    }

    /**
     * override this to enforce a specific handler name
     * with this type.
     * <p>
     * setter for the distinct plugin handler name
     */
    public void setHandlerName(String handlerName) {
        // The stored name is trimmed, so comparisons in equals ignore surrounding spaces.
        this.handlerName = handlerName != null ? handlerName.trim() : null;
    }

    protected boolean loadData(String feedUrl) {
        if (feedUrl == null && this.feedCacheKey == null) {
            this.dataState = DataState.DOWNLOAD_FAILED;
            return false;
        }

        // A new request starts only from NOT_LOADED, DOWNLOAD_FAILED or INVALIDATED. Calls while
        // downloading or already loaded return true and do nothing.
        if (this.dataState != DataState.DOWNLOADING && this.dataState != DataState.DOWNLOAD_COMPLETE && this.dataState != DataState.REFRESHING) {
            boolean isForceRefresh = false;
            if (this.dataState == DataState.INVALIDATED) {
                // An invalidated handler bypasses the HTTP cache on its next load.
                isForceRefresh = true;
            }

            this.dataState = DataState.DOWNLOADING;
            final FeedRequester requester = FeedRequester.getInstance();

            // feed cache key needs to be checked first
            if (feedCacheKey != null) {
                requester.loadAsset(feedCacheKey, getHandlerName(), this);
            } else {
                final RequestOptions options = this.getHttpURLConnectionOptions();
                options.forceRefresh = isForceRefresh;
                requester.load(feedUrl, getHandlerName(), this, options);
            }

        }

        return true;
    }

    /**
     * parses the json, returning false instead of throwing on failure.
     */
    public boolean safeParseJson(String json) {
        try {
            parseJson(json);
            return true;
        } catch (Exception e) {
            Log.d(TAG, "Unable to parse json: " + e.getLocalizedMessage());
            return false;
        }
    }

    public FeedParser getParser() {
        // not all actionhandlers have custom parsers
        return null;
    }

    public void clearData() {
        this.errors = null;
    }

    public boolean shouldPopToMainTabsBeforeDeepLink() {
        // most action handlers do this. we will override for exceptions
        return true;
    }


    /*
    Parcelable support.  In order for an ActionHandler to be parcelable, the class must have a public
    static CREATOR used to render a real object from a parcel. This CREATOR doesn't exist
    in ActionHandler and needs to be provided by each extending class.  This
    is difficult to be enforced at compile time.
    */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        final String feedUri = this.feedUri != null ? this.feedUri.toString() : null;
        dest.writeString(this.handlerName);
        dest.writeString(feedUri);
        dest.writeString(this.authProviderId);
        dest.writeStringList(this.authProviderIds);
        dest.writeString(this.feedCacheKey);
        // A null state is written as NOT_LOADED so readFromParcel always receives a valid enum
        // name.
        final String dataState = (this.dataState != null ? this.dataState : DataState.NOT_LOADED).name();
        dest.writeString(dataState);
        dest.writeString(this.source);
        // Booleans are written as 1 or 0 in this order, and readFromParcel must read them back in
        // the same order.
        dest.writeInt(this.enableCache ? 1 : 0);
        dest.writeInt(this.isValidatingAuth ? 1 : 0);
        dest.writeInt(this.hasAttemptedAuthLogin ? 1 : 0);
        dest.writeInt(this.hasAttemptedAuthRefresh ? 1 : 0);
    }

    public ActionHandler() {
        super();
    }

    public void readFromParcel(Parcel in) {
        this.authProviderId = in.readString();
        final List<String> authProviderIds = new ArrayList<String>();
        in.readStringList(authProviderIds);
        // An empty list is restored as null.
        this.authProviderIds = authProviderIds.size() > 0 ? authProviderIds : null;
        this.feedCacheKey = in.readString();
        this.dataState = Enum.valueOf(ActionHandler.DataState.class, in.readString());
        this.source = in.readString();
        this.enableCache = in.readInt() == 1;
        this.isValidatingAuth = in.readInt() == 1;
        this.hasAttemptedAuthLogin = in.readInt() == 1;
        this.hasAttemptedAuthRefresh = in.readInt() == 1;
    }

    public void destroy() {
        // for ActionHandlers that have a helper instance (e.g. listener) and need to cleanup
    }

}
