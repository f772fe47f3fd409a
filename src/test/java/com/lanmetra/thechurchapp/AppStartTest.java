package com.lanmetra.thechurchapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.SimpleFragment;
import com.lanmetra.thechurchapp.handlers.internal.auth.AuthDebugHandler;
import com.lanmetra.thechurchapp.handlers.pdf.PDFHandler;
import com.lanmetra.thechurchapp.handlers.table.TableFragment;
import com.lanmetra.thechurchapp.handlers.table.TableHandler;
import com.lanmetra.util.UriUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * One list action, used alone or repeated inside the arrays the tests build.
     */
    private static final String LIST = "{\"handler\":\"list\",\"url\":\"http://localhost:1/second.json\"}";

    /**
     * launches SplashActivity and every activity that the app starts after it.
     */
    private List<Activity> launch(Intent intent) throws Exception {
        final List<Activity> opened = new ArrayList<>();
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        for (int i = 0; i < 20; i++) {
            Wait.idle(100);
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // Each activity is built from its started intent, so it sees the same extras the
                // app passed.
                opened.add(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
            }
        }
        return opened;
    }

    private static Intent link(String json) {
        // URL_SAFE and NO_WRAP keep '+', '/' and line breaks out of the path segment.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("lanmetra://sap/" + Base64.encodeToString(json.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP)));
    }

    private static NavigationHandler handlerOf(Activity activity) {
        return activity.getIntent().getParcelableExtra(NavigationHandler.KEY_HANDLER_PARCEL);
    }

    @Test
    public void startShowsTheRootList() throws Exception {
        final List<Activity> opened = launch(new Intent(Intent.ACTION_MAIN));
        // A plain launch opens MainActivity alone, and it shows the root list as a TableFragment.
        assertEquals(1, opened.size());
        final MainActivity main = (MainActivity) opened.get(0);
        assertTrue(main.isReady);
        assertTrue(main.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof TableFragment);
    }

    @Test
    public void deepLinkOpensItsHandlersInOrder() throws Exception {
        final List<Activity> opened = launch(link("[" + LIST + ",{\"handler\":\"pdf\",\"url\":\"http://localhost:1/x.pdf\"}]"));
        // MainActivity plus one activity for each action, in array order.
        assertEquals(3, opened.size());
        assertTrue(handlerOf(opened.get(1)) instanceof TableHandler);
        assertTrue(handlerOf(opened.get(2)) instanceof PDFHandler);
        assertTrue(((FragmentActivity) opened.get(2)).getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof SimpleFragment);
    }

    @Test
    public void deepLinkOpensAtMostFiveActions() throws Exception {
        // Seven copies of the action are sent, but only MainActivity and five more activities
        // open.
        assertEquals(1 + 5, launch(link("[" + String.join(",", java.util.Collections.nCopies(7, LIST)) + "]")).size());
    }

    @Test
    public void deepLinkSkipsHandlersThatAreNotScreensAndKeepsItsHeadersOnlyWhenDebuggable() throws Exception {
        final String json = "{\"handler\":\"list\",\"url\":\"http://localhost:1/a.json\",\"customTokens\":{\"t\":\"1\"},\"headers\":{\"X-Link\":\"north\"}}";
        // Without the debuggable flag the link yields only the list handler, and its headers are
        // not registered.
        assertEquals(1, NavigationHandler.getSapHandlersFromUri(link(json).getData()).size());
        assertNull(UriUtils.getHeaders().get("X-Link"));

        // Setting FLAG_DEBUGGABLE appends an AuthDebugHandler and adds X-Link to the global
        // headers in UriUtils.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        final List<?> handlers = NavigationHandler.getSapHandlersFromUri(link(json).getData());
        assertEquals(2, handlers.size());
        assertTrue(handlers.get(1) instanceof AuthDebugHandler);
        assertEquals("north", UriUtils.getHeaders().get("X-Link"));
        // Two handlers, but only MainActivity and one more activity start.
        assertEquals(2, launch(link(json)).size());
    }

    @Test
    public void brokenDeepLinkOpensNothingAndReportsToSentry() throws Exception {
        final List<Bundle> commands = new ArrayList<>();
        // Captures the extras of every common-module command broadcast locally during the launch.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                commands.add(intent.getExtras());
            }
        }, new IntentFilter(ReactPlatformBridge.ACTION_COMMON_MODULE_COMMAND));

        // Truncated JSON opens only MainActivity and sends one "sentry" command whose error text
        // contains the broken input.
        assertEquals(1, launch(link("[{\"handler\":")).size());
        assertEquals(1, commands.size());
        assertEquals("sentry", commands.get(0).getString("name"));
        assertEquals("LANMETRA", commands.get(0).getString("appKey"));
        assertTrue(commands.get(0).getString("error").contains("[{\"handler\":"));
    }

    @Test
    public void notificationActionsOpenTheirHandler() throws Exception {
        // Actions in the "actions" extra open like a deep link, and the list keeps its feed URL.
        final List<Activity> opened = launch(new Intent(Intent.ACTION_MAIN).putExtra("actions", "[" + LIST + "]"));
        assertEquals(2, opened.size());
        assertEquals("http://localhost:1/second.json", handlerOf(opened.get(1)).getFeedUri().toString());
    }
}
