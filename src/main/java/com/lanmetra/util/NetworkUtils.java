/*
 * Checks connectivity through the ConnectivityManager of the application context.
 */
package com.lanmetra.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanmetra.thechurchapp.TheChurchApp;

/**
 * network state.
 */
public class NetworkUtils {
    /**
     * true when the device has a network connection.
     */
    public static boolean isConnected() {
        final ConnectivityManager manager = (ConnectivityManager) TheChurchApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as disconnected.
        final NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        // The active network must also report isConnected; merely existing is not enough.
        return info != null && info.isConnected();
    }
}
