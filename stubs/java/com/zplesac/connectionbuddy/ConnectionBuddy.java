/*
 * Stand-in for ConnectionBuddy (com.zplesac.connectionbuddy): a singleton that tells whether the
 * device's active network is connected. It needs init() once (usually from the Application);
 * before that every check answers onNoResponse().
 */
package com.zplesac.connectionbuddy;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zplesac.connectionbuddy.interfaces.NetworkRequestCheckListener;
import com.zplesac.connectionbuddy.models.ConnectionBuddyConfiguration;

public final class ConnectionBuddy {

    private static final ConnectionBuddy INSTANCE = new ConnectionBuddy();

    private ConnectionBuddyConfiguration configuration;

    private ConnectionBuddy() {
    }

    public static ConnectionBuddy getInstance() {
        return INSTANCE;
    }

    public synchronized void init(ConnectionBuddyConfiguration configuration) {
        this.configuration = configuration;
    }

    public void hasNetworkConnection(NetworkRequestCheckListener listener) {
        if (isConnected()) {
            listener.onResponseObtained();
        } else {
            listener.onNoResponse();
        }
    }

    @SuppressWarnings("deprecation")
    private boolean isConnected() {
        ConnectionBuddyConfiguration config;
        synchronized (this) {
            config = configuration;
        }
        if (config == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager)
                config.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
