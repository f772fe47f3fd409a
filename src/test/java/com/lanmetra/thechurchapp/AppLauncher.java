/*
 * Runs one Robolectric method on a fixed 411 by 891 dp screen and advances 40 rounds of 100 ms
 * looper time, printing each activity it builds. At the end it prints the front activity's title,
 * its visible texts and the latest toast.
 */
package com.lanmetra.thechurchapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The host of ./run.sh, not a test (surefire's normal run skips it): starts the app in Robolectric
 * at SplashActivity with the deep link or notification actions of -Dlink, follows each activity
 * the app starts, waits for the feeds and prints what the front activity shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AppLauncher {
    @Test
    public void run() throws Exception {
        final String link = System.getProperty("link", "");
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        // A value starting with "[" goes into the "actions" extra, as for a notification; any
        // other non-empty value becomes the URI of a VIEW intent, and an empty one keeps a plain
        // launch.
        if (link.startsWith("[")) {
            intent.putExtra("actions", link);
        } else if (!link.isEmpty()) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        }
        Activity front = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives background threads, such as feed requests, time to finish
            // between looper rounds.
            Thread.sleep(50);
            Intent next;
            // Drains every activity started in this round, so a chain of starts is followed; front
            // ends as the last activity built.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                front = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                // Null when the started intent carries no handler parcel.
                final NavigationHandler handler = next.getParcelableExtra(NavigationHandler.KEY_HANDLER_PARCEL);
                System.out.println("app: opened " + front.getClass().getSimpleName() + (handler != null ? " for " + handler.getHandlerName() + " " + handler.getFeedUri() : ""));
            }
        }
        System.out.println("app: front activity " + front.getClass().getSimpleName() + ", title \"" + front.getTitle() + "\"");
        printTexts(front.getWindow().getDecorView());
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("app: toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
    }

    private static void printTexts(View view) {
        // Hidden text views are skipped, and TextView subclasses such as buttons print too; groups
        // are walked depth-first in child order.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("app:   " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
