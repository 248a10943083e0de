/*
 * Keeps no state of its own. Each broadcast queries the system ConnectivityManager afresh and
 * passes one boolean to DashboardActivity's static internetConnection.
 */
package com.welrilio.chromeoptimalplus.Util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welrilio.chromeoptimalplus.Activities.DashboardActivity;

/**
 * Receives connectivity changes and tells DashboardActivity whether a network is connected now.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network, which shows up as null info, counts as disconnected, and so does a
        // network that exists but is not yet connected.
        boolean connected = networkInfo != null && networkInfo.isConnected();
        DashboardActivity.internetConnection(connected);
    }
}
