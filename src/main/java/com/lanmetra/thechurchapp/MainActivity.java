/*
 * Hosts the root screen and drains the queue of handlers waiting to be opened. onCreate builds the
 * root handler from ApplicationInstance's rootAction and shows its fragment. onResume marks the
 * activity ready and current, then navigates to each handler left in TheChurchApp.pendingHandlers.
 */
package com.lanmetra.thechurchapp;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lanmetra.thechurchapp.handlers.common.ActionHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.ApplicationInstance;

import java.util.ArrayList;
import java.util.List;

/**
 * the main screen: shows the root handler of app.json, and opens the handlers queued for it.
 */
public class MainActivity extends FragmentActivity {
    public boolean isReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String rootAction = String.valueOf(ApplicationInstance.getCurrentInstance().rootAction);
        // The root action is wrapped in square brackets before CreateHandler reads it. A root that
        // is not a NavigationHandler, or that gives no fragment, leaves the content area empty.
        final ActionHandler root = ActionHandler.CreateHandler(String.format("[%s]", rootAction));
        final Fragment fragment = root instanceof NavigationHandler ? ((NavigationHandler) root).getFragment() : null;
        if (fragment != null && savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TheChurchApp.setCurrentActivity(this);
        isReady = true;

        // The queue is copied and cleared before any handler opens, so changes to the shared list
        // during navigation do not disturb the loop.
        final List<NavigationHandler> pending = new ArrayList<>(TheChurchApp.pendingHandlers);
        TheChurchApp.pendingHandlers.clear();
        for (NavigationHandler handler : pending) {
            openHandler(handler);
        }
    }

    public void openHandler(NavigationHandler handler) {
        handler.navigate(this);
    }
}
