/*
 * Builds, configures and launches navigation handlers. A factory maps a handler name (plus a URI
 * or JSON) to a concrete NavigationHandler subclass, and each handler turns itself into an Intent
 * that carries the handler itself as a Parcelable plus its string extras. navigate() resolves that
 * intent and starts it, or shows a toast from a string resource when there is no handler or no
 * activity can take the intent. Deep-link payloads (a Base64 segment of a custom-scheme URI) are
 * decoded into a list of action handlers; queueSapHandlers dispatches them one at a time on the
 * main thread once an activity other than SplashActivity is current, with 100 ms between items.
 * writeToParcel, readFromParcel and createParceledHandler share one parcel layout, so their field
 * order must stay in step.
 */
package com.lanmetra.thechurchapp.handlers.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.lanmetra.thechurchapp.ApplicationStructure;
import com.lanmetra.thechurchapp.FullscreenFragmentActivity;
import com.lanmetra.thechurchapp.MainActivity;
import com.lanmetra.thechurchapp.SplashActivity;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.auth.AuthBrowserHandler;
import com.lanmetra.thechurchapp.auth.AuthLoginHandler;
import com.lanmetra.thechurchapp.auth.AuthManager.AuthEvent;
import com.lanmetra.thechurchapp.dataObjects.BackNavigation;
import com.lanmetra.thechurchapp.dataObjects.DisplayOptions;
import com.lanmetra.thechurchapp.dataObjects.Header;
import com.lanmetra.thechurchapp.handlers.app.AppHandler;
import com.lanmetra.thechurchapp.handlers.appDetail.AppDetailHandler;
import com.lanmetra.thechurchapp.handlers.bible.BibleHandler;
import com.lanmetra.thechurchapp.handlers.blockPage.BlockPageHandler;
import com.lanmetra.thechurchapp.handlers.browser.BrowserHandler;
import com.lanmetra.thechurchapp.handlers.browser.ExternalBrowserHandler;
import com.lanmetra.thechurchapp.handlers.browser.InternalBrowserHandler;
import com.lanmetra.thechurchapp.handlers.chat.ChatHandler;
import com.lanmetra.thechurchapp.handlers.debug.DebugHandler;
import com.lanmetra.thechurchapp.handlers.detail.MediaDetailHandler;
import com.lanmetra.thechurchapp.handlers.dynamicMedia.DynamicMediaHandler;
import com.lanmetra.thechurchapp.handlers.eventDetail.EventDetailHandler;
import com.lanmetra.thechurchapp.handlers.feedback.FeedbackHandler;
import com.lanmetra.thechurchapp.handlers.giving.GivingHandler;
import com.lanmetra.thechurchapp.handlers.groups.GroupsHandler;
import com.lanmetra.thechurchapp.handlers.inbox.InboxDetailHandler;
import com.lanmetra.thechurchapp.handlers.inbox.InboxHandler;
import com.lanmetra.thechurchapp.handlers.internal.auth.AuthDebugHandler;
import com.lanmetra.thechurchapp.handlers.location.LocationsHandler;
import com.lanmetra.thechurchapp.handlers.mediaList.MediaListHandler;
import com.lanmetra.thechurchapp.handlers.more.MoreHandler;
import com.lanmetra.thechurchapp.handlers.nativeShell.NativeShellHandler;
import com.lanmetra.thechurchapp.handlers.notes.NoteHandler;
import com.lanmetra.thechurchapp.handlers.notes.NoteListHandler;
import com.lanmetra.thechurchapp.handlers.notification.NotificationHandler;
import com.lanmetra.thechurchapp.handlers.pdf.PDFHandler;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistHandler;
import com.lanmetra.thechurchapp.handlers.reader.ReaderHandler;
import com.lanmetra.thechurchapp.handlers.rss.RssHandler;
import com.lanmetra.thechurchapp.handlers.schedule.ScheduleHandler;
import com.lanmetra.thechurchapp.handlers.search.SearchHandler;
import com.lanmetra.thechurchapp.handlers.settings.SettingsHandler;
import com.lanmetra.thechurchapp.handlers.sharing.ShareHandler;
import com.lanmetra.thechurchapp.handlers.subtabs.SubtabsHandler;
import com.lanmetra.thechurchapp.handlers.system.EmailHandler;
import com.lanmetra.thechurchapp.handlers.system.PhoneHandler;
import com.lanmetra.thechurchapp.handlers.table.CarouselTableHandler;
import com.lanmetra.thechurchapp.handlers.table.TableHandler;
import com.lanmetra.thechurchapp.handlers.table.TableRow;
import com.lanmetra.thechurchapp.handlers.test.TestHandler;
import com.lanmetra.thechurchapp.handlers.user.AppUserHandler;
import com.lanmetra.thechurchapp.media.MediaDownloadsHandler;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.HeaderEntry;
import com.lanmetra.util.UriNormalizer;
import com.lanmetra.util.UriUtils;
import com.lanmetra.util.StringUtils;
import com.lanmetra.util.ToastUtils;
import com.lanmetra.widgets.showcase.PromptHandler;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.lanmetra.thechurchapp.R;

public class NavigationHandler extends ActionHandler implements Parcelable {
    private static final String TAG = "NavigationHandler";
    /**
     * Intent extra key under which getIntent stores this handler as a Parcelable.
     */
    public static final String KEY_HANDLER_PARCEL = "keyHandlerParcel";

    /**
     * Extra keys that getIntent copies from the launching activity's intent, so app and chat
     * associations and back-navigation suppression follow a chain of screens.
     */
    public static final String KEY_INTENT_ASSOCIATED_APPKEY = "associated_appkey";
    public static final String KEY_INTENT_ASSOCIATED_CHAT = "associated_chat";
    public static final String KEY_INTENT_SUPPRESS_ACTIONBAR = "suppress_actionbar";
    public static final String KEY_INTENT_SUPPRESS_CUSTOM_BACK_NAVIGATION ="suppress_custom_back_navigation";

    /**
     * Of these presentation fields, hasMedia, presentationStyle, both top-bar styles and theme go
     * into the parcel; header and backNavigation are not written by this class.
     */
    @Expose
    public Header header;
    @Expose
    public String theme;
    @Expose
    public BackNavigation backNavigation;
    @Expose
    public PresentationStyle presentationStyle;
    @Expose
    public boolean hasMedia;
    @Expose
    public TopBarStyle topBarStyle;
    @Expose
    public TopBarStyle customTopBarStyle;
    /**
     * modifier is sent as the "modifier" intent extra; originalHandler holds the name recorded by
     * setHandlerName and is what toString returns.
     */
    private String modifier;
    private Context context;
    protected URL shortUrl;
    /**
     * type starts as Undefined, becomes PDF when the feed URI has a pdf type, and forceExternal
     * may switch it from InternalBrowser to ExternalBrowser.
     */
    protected HandlerType type;
    /**
     * Each entry is copied into every intent built by getIntent; setExtra keeps only non-empty
     * trimmed pairs.
     */
    protected HashMap<String, String> extras;
    private String originalHandler;

    /**
     * Walks the list recursively from index. A null entry or one that is not a NavigationHandler
     * is logged and skipped at once. A NavigationHandler is posted to the main looper and
     * dispatched once a suitable activity is current. The next index is queued from
     * dispatchSapNavHandlerSequentially, not here, so only one item is pending at a time. Example:
     * for [nav A, action B, nav C], A is posted; once A is dispatched and 100 ms pass, B is
     * skipped and C is posted in the same call.
     */
    private static void queueSapHandlersSequentially(final List<ActionHandler> handlers, final int index) {
        // Recursion ends past the last index; an empty list posts nothing.
        if (index >= handlers.size()) {
            return; // All handlers have been queued and are ready to dispatch
        }

        final ActionHandler handler = handlers.get(index);
        NavigationHandler navigationHandler = null;
        if (handler instanceof NavigationHandler) {
            navigationHandler = (NavigationHandler) handler;
        }

        Log.d(TAG, "Processing handler " + index + ": "
                + (handler != null ? handler.getClass().getSimpleName() : "null")
                + " (" + (handler != null ? handler.getHandlerName() : "null") + ")");

        // Skipped entries neither wait for an activity nor add a delay.
        if (navigationHandler == null) {
            Log.w(TAG, "Skipping non-NavigationHandler at index " + index + ": "
                    + (handler != null ? handler.getClass().getSimpleName() : "null"));
            // Continue with next handler
            queueSapHandlersSequentially(handlers, index + 1);
            return;
        }

        final NavigationHandler navHandler = navigationHandler;
        // Posting defers dispatch to a later main-thread message, even when this is called on the
        // main thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());

        Runnable dispatchRunnable = new Runnable() {
            // Reads the current activity at run time, after any wait for a resume, rather than one
            // captured when the item was queued.
            private static void runOnActivity(NavigationHandler navHandler, List handlers, int index) {
                Activity activity = TheChurchApp.getCurrentActivity();
                NavigationHandler.dispatchOnActivity(activity, navHandler, handlers, index);
            }

            @Override
            public void run() {
                runWhenActivityResumed(() -> runOnActivity(navHandler, handlers, index));
            }
        };

        mainHandler.post(dispatchRunnable);
    }

    private static void runWhenActivityResumed(Runnable runnable) {
        executeWhenActivityResumed(runnable);
    }

    /**
     * Runs the task immediately if a current activity is known and is not a SplashActivity.
     * Otherwise it registers a one-shot lifecycle listener that runs the task on the next resume
     * of any non-splash activity.
     */
    private static void executeWhenActivityResumed(Runnable onActivityResumed) {
        Activity currentActivity = TheChurchApp.getCurrentActivity();
        Class targetActivityClass = SplashActivity.class;
        // A null current activity counts as not resumed, so the task waits for a lifecycle
        // callback.
        boolean alreadyResumed = currentActivity != null && !targetActivityClass.isInstance(currentActivity);
        if (alreadyResumed) {
            onActivityResumed.run();
        } else {
            // Registered on the Application, so the listener sees resumes of every activity,
            // including ones started after the splash screen.
            TheChurchApp.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    Class targetActivityClass = SplashActivity.class;
                    boolean activityIsTarget = targetActivityClass.isInstance(activity);
                    if (!activityIsTarget) {
                        // Unregistering before running makes the listener fire at most once;
                        // recording the activity lets the task's getCurrentActivity call see it.
                        TheChurchApp.getApplication().unregisterActivityLifecycleCallbacks(this);
                        TheChurchApp.setCurrentActivity(activity);
                        onActivityResumed.run();
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    private static void dispatchOnActivity(Activity activity, NavigationHandler sapHandler, List<ActionHandler> handlers, int index) {
        dispatchSapNavHandlerSequentially(activity, sapHandler, handlers, index);
    }

    /**
     * Sends one handler to the activity. A MainActivity that is not yet ready gets it appended to
     * TheChurchApp.pendingHandlers, and a ready one opens it in place. Any other non-splash
     * activity launches it as its own screen. When the activity is a SplashActivity nothing
     * happens, and the queue does not continue.
     */
    private static void dispatchSapNavHandlerSequentially(Activity activity, final NavigationHandler navHandler, final List<ActionHandler> handlers, final int index) {
        if (!(activity instanceof SplashActivity)) {
            Log.d(TAG, "Dispatching handler " + index + ": " + navHandler.getClass().getSimpleName() + " (" + navHandler.getHandlerName() + ")");
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                // When isReady is false the handler is parked rather than opened; this method does
                // not drain the pending list.
                if (!mainActivity.isReady) {
                    TheChurchApp.pendingHandlers.add(navHandler);
                } else {
                    mainActivity.openHandler(navHandler);
                }
            } else {
                if (!(activity instanceof SplashActivity)) {
                    // Launches a new screen with flags 0 and the content-unavailable message as
                    // the fallback toast.
                    navigateOrShowError(navHandler, activity, R.string.error_content_is_unavailable, 0);
                }
            }

            // Queue the next handler after a delay to allow the current one to be processed
            int nextIndex = index + 1;
            // Schedules only while another index remains; for a list of size 3, dispatching index
            // 2 stops here.
            if (nextIndex < handlers.size()) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        continueQueue(handlers, nextIndex);
                    }
                }, 100L); // Short delay to allow processing
            }
        }
    }

    /**
     * Restarts the queue walk at the given index; called from the delayed runnable above.
     */
    static void continueQueue(List list, int index) {
        queueSapHandlersSequentially(list, index);
    }

    @Override
    public void FeedNotModified(String url, Map<String, String> headers) {
        super.FeedNotModified(url, headers);

        // Feed not modified: just show the existing content if the fragment view is present.
        HandlerFragment fragment = getFragment();
        // A not-modified response brings nothing new to parse, so the content already loaded is
        // shown; nothing happens if the fragment has no view yet.
        if (fragment != null && fragment.getView() != null) {
            fragment.showContent();
        }
    }

    @Override
    public void clearData() {
        // Also drops the header, back navigation, modifier and recorded original name; type,
        // extras, feed URI and style fields are kept.
        super.clearData();

        header = null;
        backNavigation = null;
        modifier = null;
        originalHandler = null;
    }

    /**
     * Builds a fresh handler of the class CreateHandler picks for the same name and URI, or a
     * plain one for unknown names. It then copies context, type, short URL, modifier, original
     * name and the extras. Header, back navigation, theme and style fields are not copied; they
     * keep the values the new instance got on construction.
     */
    public NavigationHandler copy() {
        NavigationHandler copy = createHandlerOrPlain(handlerName, feedUri);
        copy.context = context;
        copy.type = type;
        copy.shortUrl = shortUrl;
        copy.modifier = modifier;
        copy.originalHandler = originalHandler;
        // A separate map, so later setExtra calls on the copy do not change the original's extras.
        copy.extras = new HashMap<String, String>(extras);
        return copy;
    }

    @Override
    public void destroy() {
        super.destroy();

        // The header is destroyed only when it exists; the field is cleared either way.
        if (header != null) {
            header.destroy();
        }

        header = null;
    }

    /**
     * Only ever sets type to PDF; a URI without a pdf type leaves the earlier type in place.
     */
    private void checkFeedUri() {
        String type = UriUtils.getType(getFeedUri());
        if (type != null && type.equals("pdf")) {
            this.type = HandlerType.PDF;
        }
    }

    public void forceExternal() {
        // Only an InternalBrowser type changes; every other type, including PDF, stays as it is.
        if (type == HandlerType.InternalBrowser) {
            type = HandlerType.ExternalBrowser;
        }
    }

    /**
     * Used by the constructor and by writeToParcel as the top-bar style when none is set;
     * subclasses can override it.
     */
    protected TopBarStyle getDefaultTopBarStyle() {
        return TopBarStyle.DEFAULT;
    }

    public HandlerType getHandlerType() {
        return type;
    }

    public Header.HeaderStyle getHeaderStyle() {
        // Gives NONE when no header has been set.
        return header != null ? header.getStyle() : Header.HeaderStyle.NONE;
    }

    /**
     * Builds an intent for getTargetActivityClass that carries this handler as a parcel under
     * KEY_HANDLER_PARCEL, the modifier and every extra. When launched from an Activity, and this
     * is neither an AppHandler nor an ApplicationStructure, the launcher's app and chat keys are
     * first stored in this handler's own extras, so they persist on it. Back-navigation
     * suppression is copied straight onto the intent instead. Returns null only when no context is
     * available, even from TheChurchApp.
     */
    public Intent getIntent(Context context) {
        if (context == null) {
            context = TheChurchApp.getContext();
        }

        // Make sure we have a context
        if (context == null) {
            return null;
        }

        Class<?> activityClass = getTargetActivityClass();
        Intent intent = new Intent(context, activityClass);
        // The feed URI is normalized in place before the handler is put into the intent, so the
        // handler keeps the normalized form afterwards.
        if (feedUri != null && !feedUri.equals(Uri.EMPTY)) {
            feedUri = UriNormalizer.normalize(feedUri);
        }

        // Add the parcel Handler Object
        intent.putExtra(KEY_HANDLER_PARCEL,this);

        // Add the modifier
        intent.putExtra("modifier", modifier);

        // Carry over the app and chat associations of the launching activity
        if (context instanceof Activity && !(this instanceof AppHandler) && !(this instanceof ApplicationStructure))
        {
            Activity activity = (Activity) context;

            String appKey = activity.getIntent().getStringExtra(NavigationHandler.KEY_INTENT_ASSOCIATED_APPKEY);
            if (appKey != null) {
                setExtra(NavigationHandler.KEY_INTENT_ASSOCIATED_APPKEY, appKey);
            }

            String chatCollectionAppKey = activity.getIntent().getStringExtra(NavigationHandler.KEY_INTENT_ASSOCIATED_CHAT);
            if (chatCollectionAppKey != null) {
                setExtra(NavigationHandler.KEY_INTENT_ASSOCIATED_CHAT, chatCollectionAppKey);
            }

            // If the launching activity suppressed the custom back navigation, suppress it for child components too.
            boolean suppressBackNav = activity.getIntent().getBooleanExtra(NavigationHandler.KEY_INTENT_SUPPRESS_CUSTOM_BACK_NAVIGATION, false);
            if (suppressBackNav) {
                intent.putExtra(NavigationHandler.KEY_INTENT_SUPPRESS_CUSTOM_BACK_NAVIGATION, true);
            }
        }

        // Add the extras
        putExtrasInIntent(intent);
        // A non-activity context such as the Application has no task to join, and Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from one.
        if (context instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public URL getShortUrl() {
        return shortUrl;
    }

    public Class<?> getTargetActivityClass() {
        // Subclasses may return another activity class; here the handler opens in
        // FullscreenFragmentActivity.
        return FullscreenFragmentActivity.class;
    }

    public String getTitle() {
        // Null when no header exists.
        return header != null ? header.title : null;
    }

    /**
     * Delegates to the base class. When that reports a download, it schedules a check 200 ms later
     * that shows the fragment's loading state only if the download is still running. Example: a
     * load from any state except INVALIDATED that is still DOWNLOADING after 200 ms shows the
     * loader; one that finishes sooner never does. A reload of invalidated data schedules no
     * check.
     */
    @Override
    public boolean loadData(String feedUrl) {
        final DataState previousState = dataState;
        boolean willDownload = super.loadData(feedUrl);
        if (willDownload && previousState != DataState.INVALIDATED) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Because previousState must differ, a call made while a download was already
                    // running shows no loader.
                    if (dataState == DataState.DOWNLOADING && previousState != dataState) {
                        HandlerFragment frag = getFragment();
                        if (frag != null) {
                            frag.showLoading();
                        }
                    }
                }
            }, 200L);
        }
        return willDownload;
    }

    @Override
    public void loadDataFailed(LoadFailure loadFailure) {
        // The base class handles the failure first; the fragment, if any, then displays it.
        super.loadDataFailed(loadFailure);

        HandlerFragment fragment = getFragment();
        if (fragment != null) {
            fragment.showError(loadFailure);
        }
    }

    @Override
    protected void onParseCompleted() {
        super.onParseCompleted();

        HandlerFragment fragment = getFragment();
        // Content is initialized only when the fragment has a view; otherwise the fragment is not
        // touched.
        if (fragment != null && fragment.getView() != null) {
            fragment.initializeContent();
        }
    }

    @Override
    protected AuthEvent onReceiveAuthEvent(Intent intent) {
        AuthEvent event = super.onReceiveAuthEvent(intent);

        // Only the LOADING event changes the UI here; every event is returned to the caller
        // unchanged.
        switch (event) {
            case LOADING:
                HandlerFragment fragment = getFragment();
                if (fragment != null) {
                    fragment.showLoading();
                }
                break;
        }
        return event;
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);

        hasMedia = source.readInt() == 1;
        presentationStyle = Enum.valueOf(PresentationStyle.class, source.readString());
        customTopBarStyle = Enum.valueOf(TopBarStyle.class, source.readString());
        topBarStyle = Enum.valueOf(TopBarStyle.class, source.readString());
        theme = source.readString();
    }

    /**
     * Resets the routing fields so the instance can be set up again. Extras are cleared in place,
     * while header, back navigation, theme and style fields are kept.
     */
    public void reuse() {
        context = null;
        type = HandlerType.Undefined;
        feedUri =null;
        shortUrl = null;
        modifier = null;
        handlerName = null;
        originalHandler = null;
        extras.clear();
    }

    /**
     * Both arguments must be non-null, because they are trimmed. A pair whose trimmed key or value
     * is empty is dropped, and a repeated key replaces the earlier value. Example: (" k ", " v ")
     * stores k→v, while ("k", "  ") stores nothing.
     */
    public void setExtra(String key, String value) {
        key = key.trim();
        value = value.trim();
        if (!"".equals(key) && !"".equals(value)) {
            extras.put(key, value);
        }
    }

    /**
     * AppHandler instances never take this association; the stored value is always the root
     * instance's app key.
     */
    public void setExtraWithChatAssociation() {
        if (this instanceof AppHandler) {
            return;
        }

        setExtra(NavigationHandler.KEY_INTENT_ASSOCIATED_CHAT, ApplicationInstance.getRootInstance().getAppKey());
    }

    /**
     * Same AppHandler exclusion as above, for the root-app association key.
     */
    public void setExtraWithRootAppAssociation() {
        if (this instanceof AppHandler) {
            return;
        }

        setExtra(NavigationHandler.KEY_INTENT_ASSOCIATED_APPKEY, ApplicationInstance.getRootInstance().getAppKey());
    }

    /**
     * Stores the root app key as the value under the suppress-action-bar key; AppHandler is
     * excluded as in the two setters above.
     */
    public void setExtraWithSuppressActionBar() {
        if (this instanceof AppHandler) {
            return;
        }

        setExtra(NavigationHandler.KEY_INTENT_SUPPRESS_ACTIONBAR, ApplicationInstance.getRootInstance().getAppKey());
    }

    @Override
    public void setFeedUri(Uri feedUri) {
        // Each URI set through this setter is checked again for a PDF type.
        super.setFeedUri(feedUri);
        checkFeedUri();
    }

    public void setFeedUri(String feedUri) {
        // Strings that fail StringUtils.isValid are ignored, leaving the current feed URI
        // unchanged.
        if (StringUtils.isValid(feedUri)) {
            setFeedUri(Uri.parse(feedUri.trim()));
        }
    }

    public void setFeedUri(URL feedUri) {
        // The URL must be non-null.
        setFeedUri(Uri.parse(feedUri.toExternalForm()));
    }

    @Override
    public void setHandlerName(String handlerName) {
        // originalHandler copies the name after the base setter has stored it.
        super.setHandlerName(handlerName);
        originalHandler = this.handlerName;
    }

    public void setShortUrl(String shortUrl) {
        // A malformed string is logged and leaves the previous short URL in place; an invalid
        // string is ignored without logging.
        try {
            if (StringUtils.isValid(shortUrl)) {
                setShortUrl(new URL(shortUrl));
            }
        } catch (MalformedURLException e) {
            Log.e(TAG, e.toString());
        }
    }

    public void setShortUrl(URL shortUrl) {
        this.shortUrl = shortUrl;
    }

    public void setTitle(String title) {
        // Creates an empty header on first use, so a title can be set before any header exists.
        if (header == null) {
            header = new Header();
        }
        header.title = title;
    }

    @Override
    public String toString() {
        // Null until setHandlerName runs, and again after reuse or clearData.
        return originalHandler;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeInt(hasMedia ? 1 : 0);

        dest.writeString((presentationStyle == null ? PresentationStyle.DEFAULT : presentationStyle).name());
        dest.writeString((customTopBarStyle == null ? TopBarStyle.NONE : customTopBarStyle).name());
        dest.writeString((topBarStyle == null ? getDefaultTopBarStyle() : topBarStyle).name());
        dest.writeString(theme);
    }

    /**
     * No-op in this class.
     */
    public void resetFragment() {

    }

    public static NavigationHandler CreateHandler(String handlerName, String urlString) {
        Uri uri = null;
        // A null string gives a null URI rather than an empty one, and the name alone then picks
        // the class.
        if (urlString != null) {
            uri = Uri.parse(urlString);
        }
        return CreateHandler(handlerName, uri);
    }

    /**
     * Picks a subclass by testing the name for substrings in a fixed order, case-sensitively, and
     * the first match wins. Examples: "gridlist" gives a grid TableHandler because "grid" is
     * tested before "list". "notes" gives a NoteListHandler, while "note" falls through to
     * NoteHandler. A URI with a pdf type gives a PDFHandler whatever the name. Only "app" is
     * compared whole and case-insensitively. A null or unmatched name returns null.
     */
    public static NavigationHandler CreateHandler(String handlerName, Uri uri) {
        if (handlerName == null) {
            return null;
        }

        NavigationHandler handler = null;
        if (handlerName.contains("pdf") || isPDF(uri)) {
            handler = new PDFHandler();
        } else if (handlerName.contains("playlist")) {
            handler = new PlaylistHandler(HandlerType.PlayAudio);
        } else if (handlerName.contains("audio")) {
            handler = new PlaylistHandler(HandlerType.PlayAudio);
        } else if (handlerName.contains("video")) {
            handler = new PlaylistHandler(HandlerType.PlayVideo);
        } else if (handlerName.contains("rtsp")) {
            handler = new PlaylistHandler(HandlerType.PlayVideo);
        } else if (handlerName.contains("mediaDownloads")) {
            handler = new MediaDownloadsHandler();
        }else if (handlerName.contains("subtabs")) {
            handler = new SubtabsHandler();
        } else if (handlerName.contains("grid")) {
            handler = new TableHandler(DisplayOptions.Style.Grid);
        } else if (handlerName.contains("grouped")) {
            handler = new TableHandler();
        } else if (handlerName.contains("plain")) {
            handler = new TableHandler();
        } else if (handlerName.contains("carousel")) {
            handler = new CarouselTableHandler();
        } else if (handlerName.contains("reader")) {
            handler = new ReaderHandler();
        } else if (handlerName.contains("table")) {
            handler = new TableHandler();
        } else if (handlerName.contains("list")) {
            handler = new TableHandler();
        } else if (handlerName.contains("authBrowser")) {
            handler = new AuthBrowserHandler();
        } else if (handlerName.contains("authLogin")) {
            handler = new AuthLoginHandler();
        } else if (handlerName.contains("appDetail")) {
            handler = new AppDetailHandler();
        } else if (handlerName.contains("blockPage")) {
            handler = new BlockPageHandler();
        } else if (handlerName.contains("detail")) {
            handler = new MediaDetailHandler();
        } else if (handlerName.contains("eventDetail")) {
            handler = new EventDetailHandler();
        } else if (handlerName.contains("mediaDetail")) {
            handler = new MediaDetailHandler();
        } else if (handlerName.contains("internalBrowser")) {
            handler = new InternalBrowserHandler();
        } else if (handlerName.contains("externalBrowser")) {
            handler = new ExternalBrowserHandler();
        } else if (handlerName.contains("browser")) {
            handler = new BrowserHandler();
        } else if (handlerName.contains("rss")) {
            handler = new RssHandler();
        } else if (handlerName.contains("atom")) {
            handler = new RssHandler();
        }else if (handlerName.contains("locations")) {
            handler = new LocationsHandler();
        }else if (handlerName.contains("more")) {
            handler = new MoreHandler();
        } else if (handlerName.contains("email")) {
            handler = new EmailHandler();
        } else if (handlerName.contains("phone")) {
            handler = new PhoneHandler();
        } else if (handlerName.contains("defaultShare")) {
            handler = new ShareHandler(ShareHandler.ShareType.DEFAULT_SHARE);
        } else if (handlerName.contains("htmlShare")) {
            handler = new ShareHandler(ShareHandler.ShareType.HTML_SHARE);
        } else if (handlerName.equalsIgnoreCase("app")) {
            handler = new AppHandler();
        } else if (handlerName.contains("home")) {
            handler = new ApplicationStructure();
        } else if (handlerName.contains("inboxDetail")) {
            handler = new InboxDetailHandler();
        } else if (handlerName.contains("inbox")) {
            handler = new InboxHandler();
        } else if (handlerName.contains("notes")) {
            handler = new NoteListHandler();
        } else if (handlerName.contains("note")) {
            handler = new NoteHandler();
        }else if (handlerName.contains("notification")) {
            handler = new NotificationHandler();
        }else if (handlerName.contains("settings")) {
            handler = new SettingsHandler();
        } else if (handlerName.contains("appUser")) {
            handler = new AppUserHandler();
        } else if (handlerName.contains("feedback")) {
            handler = new FeedbackHandler();
        } else if (handlerName.contains("prompt")) {
            handler = new PromptHandler();
        } else if (handlerName.contains("chat")) {
            handler = new ChatHandler();
        } else if (handlerName.contains("bible")) {
            handler = new BibleHandler();
        } else if (handlerName.contains("volunteerRequests")) {
            handler = new ScheduleHandler();
        } else if (handlerName.contains("schedule")) {
            handler = new ScheduleHandler();
        } else if (handlerName.contains("search")) {
            handler = new SearchHandler();
        } else if (handlerName.contains("nativeShell")) {
            handler = new NativeShellHandler();
        } else if (handlerName.contains("mediaList")) {
            handler = new MediaListHandler();
        } else if (handlerName.contains("dynamicMedia")) {
            handler = new DynamicMediaHandler();
        } else if (handlerName.contains("groups")) {
            handler = new GroupsHandler();
        } else if (handlerName.contains("giving")) {
            handler = new GivingHandler();
        } else if (handlerName.contains("nohandler")) {
            handler = new NavigationHandler();
        } else if (handlerName.contains("debug")) {
            handler = new DebugHandler();
        } else if (handlerName.contains("test")) {
            handler = new TestHandler();
        }

        // The URI is assigned to the field directly, so setFeedUri's PDF check does not run; PDF
        // names and URIs were already routed to PDFHandler above.
        if (handler != null) {
            handler.setHandlerName(handlerName);
            if (uri != null) {
                handler.feedUri = uri;
            }
        }
        return handler;
    }

    public static NavigationHandler CreateHandler(String handlerName, URL url) {
        Uri uri = null;
        if (url != null) {
            uri = Uri.parse(url.toExternalForm());
        }
        return CreateHandler(handlerName, uri);
    }

    /**
     * Expects the parcel to begin with the handler name and the URI string, either of which may be
     * null. The rest is read by readFromParcel of the class chosen for that name.
     */
    public static NavigationHandler createParceledHandler(Parcel parcel) {
        String parcelHandler = parcel.readString();
        String uriString = parcel.readString();
        Uri uri = null;
        if (uriString != null) {
            uri = Uri.parse(uriString);
        }
        NavigationHandler handler = createHandlerOrPlain(parcelHandler, uri);
        handler.readFromParcel(parcel);
        return handler;
    }

    /**
     * the handler that CreateHandler gives for the name, or a plain NavigationHandler with this name and uri.
     */
    private static NavigationHandler createHandlerOrPlain(String handlerName, Uri uri) {
        NavigationHandler handler = CreateHandler(handlerName, uri);
        // Unknown or null names still give a usable handler, so this method never returns null.
        if (handler == null) {
            handler = new NavigationHandler();
            handler.handlerName = handlerName;
            handler.feedUri = uri;
        }
        return handler;
    }

    public static void navigate(NavigationHandler handler, Context context) {
        // Uses the handler-content message, while the navigateOrShowError overloads use the
        // content-unavailable one. A null handler only shows the toast, and the context must then
        // be non-null.
        navigateOrShowError(handler, context, R.string.error_handler_content, 0);
    }

    public static void navigateOrShowError(NavigationHandler handler, Context context) {
        navigateOrShowError(handler, context, R.string.error_content_is_unavailable, 0);
    }

    public static void navigateOrShowError(NavigationHandler handler, Context context, int errorId, int intentFlags) {
        if (handler != null) {
            handler.navigate(context, errorId, intentFlags);
        } else {
            ToastUtils.show(context, context.getString(errorId));
        }
    }

    public void navigate(Context context) {
        navigate(context, R.string.error_content_is_unavailable, 0);
    }

    /**
     * Falls back to the application context and returns silently if there is none. The intent is
     * started only when an activity resolves it; otherwise, including when getIntent returns null,
     * a toast shows errorId. intentFlags are added to the flags getIntent already set.
     */
    public void navigate(Context context, int errorId, int intentFlags) {
        boolean navigated = false;
        Intent intent;
        if (context == null) {
            context = TheChurchApp.getContext();
        }

        // Make sure we have a context
        if (context == null) {
            return;
        }

        // Get a properly configured intent to launch this handler
        intent = getIntent(context);
        // resolveActivity makes sure some installed activity accepts the intent before
        // startActivity is called.
        if (intent != null && intent.resolveActivity(context.getPackageManager()) != null) {
            intent.addFlags(intentFlags);
            context.startActivity(intent);
            navigated = true;
        }
        if (!navigated) {
            ToastUtils.show(context, context.getString(errorId));
        }

    }

    private void putExtrasInIntent(Intent intent) {
        // Runs after the fixed extras are put, so an extra keyed "modifier" replaces the modifier
        // value.
        for (Map.Entry<String, String> entry : extras.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Sets the same defaults that writeToParcel falls back to. Being protected, code outside this
     * package and its subclasses gets instances from the static factories or copy.
     */
    protected NavigationHandler() {
        type = HandlerType.Undefined;
        hasMedia = false;
        presentationStyle = PresentationStyle.DEFAULT;
        topBarStyle = getDefaultTopBarStyle();
        customTopBarStyle = TopBarStyle.NONE;
        theme = null;
        extras = new HashMap<String, String>();
    }

    static public void navigate(TableRow selectedRow, Context context) {
        // A row whose handler is not a NavigationHandler is treated like a missing one and shows
        // the handler-content error.
        NavigationHandler navHandler = selectedRow.getHandler() instanceof NavigationHandler ? (NavigationHandler)selectedRow.getHandler() : null;
        navigate(navHandler, context);
    }

    static public void navigate(String handler, String strUrl, Context context) {
        NavigationHandler navHandler = NavigationHandler.CreateHandler(handler, strUrl);
        navigate(navHandler, context);
    }

    static public void navigate(String handler, URL url, Context context) {
        NavigationHandler navHandler = NavigationHandler.CreateHandler(handler, url);
        navigate(navHandler, context);
    }

    static public void loadHandler(String type, NavigationHandler handler, Context context) {
        // Navigates only when the handler has both a name and a feed URI; otherwise nothing
        // happens and no toast is shown.
        if (handler != null && handler.getHandlerName() != null && handler.getFeedUri() != null) {
            navigateOrShowError(handler, context);
        }
    }

    /**
     * The exact name "list" is built by TableHandler from the whole JSON. Otherwise a browser
     * handler whose contentUrl has a pdf type is rewritten to open that content as a PDF. Example:
     * {handler: "internalBrowser", url: A, contentUrl: B of type pdf} becomes CreateHandler("pdf",
     * B); without contentUrl it stays CreateHandler("internalBrowser", A).
     */
    static public NavigationHandler CreateHandler(JsonObject json) {
        String handlerName = StringUtils.getString(json, "handler");
        if ("list".equals(handlerName)) {
            return TableHandler.CreateHandler(json);
        }

        String urlString = StringUtils.getString(json, "url");
        String contentUrl = StringUtils.getString(json, "contentUrl");
        // The browser test lower-cases the name, unlike the case-sensitive tests in the name-based
        // factory.
        if (contentUrl != null && isPDF(Uri.parse(contentUrl)) && handlerName != null && handlerName.toLowerCase().contains("browser")) {
            urlString = contentUrl;
            handlerName = "pdf";
        }
        return CreateHandler(handlerName, urlString);
    }

    /**
     * Some BaseHandlers do support action items embedded in the menu, while others do not.
     */
    public boolean supportsActionItem(int itemId) {
        return false;
    }

    /**
     * Will handle the click action if it's supported by this handler, otherwise will return false.
     */
    public boolean onActionItemClicked(int itemId) {
        return false;
    }

    public HandlerFragment getFragment() {
        // Null in this class, so every fragment callback above does nothing unless a subclass
        // returns a fragment.
        return null;
    }

    static public boolean isPDF(Uri uri) {
        // True only when UriUtils reports the exact type "pdf".
        String dataType = UriUtils.getType(uri);
        return (dataType != null && (dataType.equals("pdf")));
    }

    public static void queueSapHandlers(List<ActionHandler> handlers) {
        // A null list is ignored. Work starts at index 0 through a posted message, so this returns
        // before any handler is dispatched.
        if (handlers != null) {
            queueSapHandlersSequentially(handlers, 0);
        }
    }

    /**
     * Reads the "actions" string extra and parses it. A missing extra, an exception while parsing,
     * or a result that is not a NavigationHandler all give null. A NavigationHandler result is
     * tagged with the root app key before it is returned. The intent must be non-null.
     */
    public static ActionHandler getSapHandlerFromIntent(Intent intent) {
        if (!intent.hasExtra("actions")) {
            return null;
        }

        String actionString = intent.getStringExtra("actions");
        ActionHandler actionHandler = null;

        try {
            actionHandler = CreateHandler(actionString);
            Log.d(TAG, "ActionHandler is " + (actionHandler == null ? "NULL" : "NOT NULL"));
        } catch (Exception e) {
            // An unparsable action payload yields no handler
        }

        if (actionHandler == null || actionHandler instanceof NavigationHandler) {
            NavigationHandler navHandler = (NavigationHandler) actionHandler;
            if (navHandler != null) {
                navHandler.setExtraWithRootAppAssociation();
            }
            return navHandler;
        } else {
            // Only navigation handlers are accepted
            return null;
        }
    }

    /**
     * Returns null when the input is invalid or does not decode to a valid string; otherwise it
     * returns a list, possibly empty, of the action items parsed from the decoded JSON. The
     * decoded text is parsed three times: by an AppHandler for request headers, by an
     * AuthDebugHandler for custom tokens, and for the action items. Headers are added to UriUtils,
     * and the auth handler is appended last, only in a debuggable build.
     */
    public static List<ActionHandler> getSapHandlersFromBase64String(String stringInBase64) {
        List<ActionHandler> handlers = null;
        if (StringUtils.isValid(stringInBase64)) {

            String decodedString = null;
            try {
                // URL_SAFE expects the '-' and '_' Base64 alphabet used inside URIs; a decoding
                // error is swallowed and leaves decodedString null.
                byte[] data = Base64.decode(stringInBase64, Base64.URL_SAFE);
                decodedString = new String(data);
            } catch (Exception e) { /* ignore */ }

            if (StringUtils.isValid(decodedString)) {
                handlers = new ArrayList<ActionHandler>();

                // A deep link comes from outside and is not verified: its request headers and custom
                // tokens are taken only in a debuggable build
                final boolean debuggable = (TheChurchApp.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

                // Apply any request headers carried in the payload
                AppHandler appHandler = new AppHandler(ApplicationInstance.getCurrentInstance().appKey);
                appHandler.safeParseJson(decodedString);

                if (debuggable && appHandler.headers != null) {
                    for(Map.Entry<String,String> entry : appHandler.headers.entrySet()){
                        HeaderEntry header = new HeaderEntry(entry.getKey(),entry.getValue());
                        UriUtils.addHeader(header);
                    }
                }

                // Parsed whatever the build type; only its inclusion below depends on the
                // debuggable flag.
                AuthDebugHandler authHandler = new AuthDebugHandler();
                authHandler.safeParseJson(decodedString);
                handlers.addAll(ActionHandler.createSapActionItemsFromJsonString(decodedString));
                Log.d(TAG, "Created " + handlers.size() + " action handlers");

                // Include the auth handler only when the payload carries custom tokens
                boolean hasCustomTokens = authHandler.getCustomTokens() != null;

                if (debuggable && hasCustomTokens) {
                    handlers.add(authHandler);
                }
            }
        }

        return handlers;
    }

    /**
     * Accepts only URIs with one of the two custom schemes, host "sap" and at least one path
     * segment; anything else, including null, returns null without decoding. Example: scheme
     * "lanmetra", host "sap" and one Base64 segment is decoded, while the same URI with host "app"
     * returns null.
     */
    public static List<ActionHandler> getSapHandlersFromUri(Uri uri) {
        List<ActionHandler> handlers = null;
        if (uri != null && ("saph5vxwr".equals(uri.getScheme()) || "lanmetra".equals(uri.getScheme())) && "sap".equals(uri.getHost())) {
            if (uri.getPathSegments() != null && uri.getPathSegments().size() > 0) {
                String stringInBase64 = ActionHandler.extractBase64FromSapUri(uri);
                handlers = NavigationHandler.getSapHandlersFromBase64String(stringInBase64);
            }
        }

        return  handlers;
    }

    /**
     * createFromParcel hands the whole parcel to createParceledHandler, so the concrete subclass
     * is chosen from the name read first.
     */
    public static class NavigationHandlerCreator implements Parcelable.Creator<NavigationHandler> {
        @Override
        public NavigationHandler createFromParcel(Parcel source) {
            return NavigationHandler.createParceledHandler(source);
        }

        @Override
        public NavigationHandler[] newArray(int size) {
            return new NavigationHandler[size];
        }
    }

    /**
     * Android reads this static CREATOR field to rebuild the handler from an intent's parceled
     * extra.
     */
    public final static Parcelable.Creator<NavigationHandler> CREATOR = new NavigationHandlerCreator();
}
