/*
 * Reports whether the device has an active network that is connected or connecting; when there is
 * no active network it returns false instead of failing.
 */
package com.fendetor.singapore.util;

import android.content.Context;
import android.net.ConnectivityManager;

public class ConnectionUtil {
    public static boolean isInternetConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
    }
}
