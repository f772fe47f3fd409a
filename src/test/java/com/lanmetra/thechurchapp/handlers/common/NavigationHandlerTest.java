/*
 * Exercises NavigationHandler under Robolectric: opening a screen from a handler, the toasts shown
 * when that fails, parceling and copying a handler, and the fragments and navigation items that
 * handlers fill in. Started activities and toasts are read back through Robolectric shadows of the
 * test application.
 */
package com.lanmetra.thechurchapp.handlers.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lanmetra.thechurchapp.FullscreenFragmentActivity;
import com.lanmetra.thechurchapp.R;
import com.lanmetra.thechurchapp.handlers.table.TableHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NavigationHandlerTest {
    /**
     * The application context; navigate starts activities and shows toasts through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void navigateOpensTheScreenOrToastsTheError() {
        // A "list" handler's intent targets FullscreenFragmentActivity. The shadow records the
        // started activity instead of running it.
        NavigationHandler.navigate(NavigationHandler.CreateHandler("list", "http://localhost:1/a.json"), context);
        assertEquals(FullscreenFragmentActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // With no handler there is nothing to open, so navigate toasts error_handler_content.
        NavigationHandler.navigate((NavigationHandler) null, context);
        assertEquals(context.getString(R.string.error_handler_content), ShadowToast.getTextOfLatestToast());

        // The overridden intent names an action that no activity handles, so navigate toasts
        // error_content_is_unavailable and starts nothing.
        new NavigationHandler() {
            @Override
            public Intent getIntent(Context context) {
                return new Intent("com.lanmetra.NO_SCREEN");
            }
        }.navigate(context);
        assertEquals(context.getString(R.string.error_content_is_unavailable), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void parcelRoundTripKeepsTheHandler() {
        final NavigationHandler handler = NavigationHandler.CreateHandler("list", "http://localhost:1/a.json");
        handler.dataState = ActionHandler.DataState.DOWNLOAD_COMPLETE;
        handler.authProviderIds = Arrays.asList("a", "b");
        handler.topBarStyle = TopBarStyle.NONE;
        handler.customTopBarStyle = TopBarStyle.DEFAULT;
        handler.theme = "dark";
        handler.hasAttemptedAuthRefresh = true;

        // The parcel carries every field set above. setDataPosition(0) moves back to the start
        // after writing, so the read begins at the first field.
        final Parcel parcel = Parcel.obtain();
        handler.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        final NavigationHandler copy = NavigationHandler.CREATOR.createFromParcel(parcel);

        // CREATOR rebuilds the subclass that matches the handler name, so a "list" handler comes
        // back as a TableHandler.
        assertTrue(copy instanceof TableHandler);
        assertEquals("list", copy.getHandlerName());
        assertEquals("http://localhost:1/a.json", copy.getFeedUri().toString());
        assertEquals(ActionHandler.DataState.DOWNLOAD_COMPLETE, copy.dataState);
        assertEquals(Arrays.asList("a", "b"), copy.authProviderIds);
        assertEquals(TopBarStyle.NONE, copy.topBarStyle);
        assertEquals(TopBarStyle.DEFAULT, copy.customTopBarStyle);
        // presentationStyle was never set, so it arrives as DEFAULT. Likewise
        // hasAttemptedAuthLogin stays false below.
        assertEquals(PresentationStyle.DEFAULT, copy.presentationStyle);
        assertEquals("dark", copy.theme);
        assertTrue(copy.hasAttemptedAuthRefresh);
        assertFalse(copy.hasAttemptedAuthLogin);

        // A name with no matching class still survives the round trip through a copy.
        handler.setHandlerName("unknown");
        final Parcel unknown = Parcel.obtain();
        handler.copy().writeToParcel(unknown, 0);
        unknown.setDataPosition(0);
        assertEquals("unknown", NavigationHandler.CREATOR.createFromParcel(unknown).getHandlerName());
    }

    @Test
    public void handlerTypeIsTheTypeOfTheHandler() {
        // Ties the "audio" handler name to the PlayAudio handler type.
        assertEquals(HandlerType.PlayAudio, NavigationHandler.CreateHandler("audio", "http://localhost:1/a.mp3").getHandlerType());
    }

    @Test
    public void copyEqualsTheHandlerUntilItIsReused() {
        final NavigationHandler handler = NavigationHandler.CreateHandler("list", "http://localhost:1/a.json");
        handler.setExtra("k", "v");
        // The copy equals the original, extras included, as long as neither one changes.
        final NavigationHandler copy = handler.copy();
        assertTrue(copy.equals(handler));

        // reuse clears the original's feed URI and extras. The copy keeps its own extra, so the
        // two no longer match.
        handler.reuse();
        assertNull(handler.getFeedUri());
        assertFalse(copy.equals(handler));
        assertEquals("v", copy.getIntent(context).getStringExtra("k"));
        assertNull(handler.getIntent(context).getStringExtra("k"));
    }

    @Test
    public void simpleFragmentInflatesItsLayoutOrTheEmptyOne() {
        // Started without a handler, the activity shows a SimpleFragment holding the empty
        // FrameLayout.
        final FragmentActivity activity = Robolectric.buildActivity(FullscreenFragmentActivity.class).setup().get();
        final SimpleFragment empty = (SimpleFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(empty.getView() instanceof FrameLayout);

        final SimpleFragment row = new SimpleFragment();
        // createBundle stores the layout id. The root of this row layout is a TextView.
        row.setArguments(SimpleFragment.createBundle(R.layout.table_row_plain));
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, row).commitNow();
        assertTrue(row.getView() instanceof TextView);
    }

    @Test
    public void itemContentOverwritesTheNavigationItemOfItsState() {
        // A content handler titled Loading with one empty action.
        final ItemContentHandler content = (ItemContentHandler) ActionHandler.CreateHandler("[{\"type\":\"content\",\"handler\":\"item\",\"title\":\"Loading\",\"actions\":[{}]}]");
        final NavigationItem loading = new NavigationItem();
        loading.subtitle = "old";
        final NavigationItem other = new NavigationItem();
        final NavigationItemStates states = new NavigationItemStates();
        // States are keyed by name, and the null key holds the item for a null state.
        states.put("loading", loading);
        states.put(null, other);

        // LOADING finds the "loading" item. overwrite copies the title and actions onto it and
        // clears the old subtitle, and overwrite(null) is accepted without error.
        content.overwrite(states.getNavigationItemForState(NavigationState.LOADING));
        content.overwrite(null);
        assertEquals("Loading", loading.title);
        assertNull(loading.subtitle);
        assertEquals(1, loading.actions.size());
        // The item stored under the null key is left as it was.
        assertSame(other, states.getNavigationItemForState(null));
    }
}
