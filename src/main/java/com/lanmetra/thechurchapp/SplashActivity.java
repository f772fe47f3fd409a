/*
 * Turns a launch or deep-link intent into queued handlers, then hands over to MainActivity and
 * finishes, so this screen leaves the back stack.
 */
package com.lanmetra.thechurchapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanmetra.thechurchapp.handlers.common.ActionHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

import java.util.Collections;
import java.util.List;

/**
 * the launcher and the deep-link entry: queues the link's handlers, then starts MainActivity.
 */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        List<ActionHandler> handlers = NavigationHandler.getSapHandlersFromUri(intent.getData());
        // The intent's extras are consulted only when the data URI gave no handlers and an actions
        // extra is present.
        if (handlers == null && intent.hasExtra("actions")) {
            final ActionHandler handler = NavigationHandler.getSapHandlerFromIntent(intent);
            if (handler != null) {
                handlers = Collections.singletonList(handler);
            }
        }
        NavigationHandler.queueSapHandlers(handlers);

        // Queuing comes before MainActivity starts, since MainActivity reads its pending queue in
        // onResume.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
