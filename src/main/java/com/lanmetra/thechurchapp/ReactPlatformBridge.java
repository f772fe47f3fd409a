/*
 * Sends a command bundle to receivers in the same process as a local broadcast with the action
 * commonModuleCommand, with the bundle's entries copied onto the intent as extras.
 */
package com.lanmetra.thechurchapp;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * hands commands to the React side of the app.
 */
public class ReactPlatformBridge {
    public static final String ACTION_COMMON_MODULE_COMMAND = "commonModuleCommand";

    public static void dispatchCommonModuleCommand(Bundle command) {
        final Intent intent = new Intent(ACTION_COMMON_MODULE_COMMAND).putExtras(command);
        LocalBroadcastManager.getInstance(TheChurchApp.getContext()).sendBroadcast(intent);
    }
}
