/*
 * Shows one fragment full screen. It reads the NavigationHandler parcelled into the launching
 * intent, uses that handler's fragment and title, and registers itself as the app's current
 * activity on every resume.
 */
package com.lanmetra.thechurchapp;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.SimpleFragment;

/**
 * shows the fragment of the handler in the intent, or an empty SimpleFragment.
 */
public class FullscreenFragmentActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final NavigationHandler handler = getIntent().getParcelableExtra(NavigationHandler.KEY_HANDLER_PARCEL);
        // A missing handler and a handler without a fragment both fall back to an empty
        // SimpleFragment.
        Fragment fragment = handler != null ? handler.getFragment() : null;
        if (fragment == null) {
            fragment = new SimpleFragment();
        }
        if (handler != null && handler.getTitle() != null) {
            setTitle(handler.getTitle());
        }
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the earlier fragment and replacing it would discard its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TheChurchApp.setCurrentActivity(this);
    }
}
