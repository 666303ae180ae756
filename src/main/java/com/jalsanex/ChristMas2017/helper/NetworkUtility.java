/*
 * Answers online or not from the system ConnectivityManager; nothing is cached, so each call reads
 * the current active network.
 */
package com.jalsanex.ChristMas2017.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class NetworkUtility {

    public boolean hasNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null here, hence false.
        return info != null && info.isConnected();
    }
}
