/*
 * Stand-in for ConnectionBuddy (com.zplesac.connectionbuddy): the setup handed to
 * ConnectionBuddy.init(). It only keeps the application context.
 */
package com.zplesac.connectionbuddy.models;

import android.content.Context;

public final class ConnectionBuddyConfiguration {

    private final Context context;

    private ConnectionBuddyConfiguration(Builder builder) {
        this.context = builder.context;
    }

    public Context getContext() {
        return context;
    }

    public static final class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
        }

        public ConnectionBuddyConfiguration build() {
            return new ConnectionBuddyConfiguration(this);
        }
    }
}
