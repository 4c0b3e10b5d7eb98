/*
 * Stand-in for ConnectionBuddy (com.zplesac.connectionbuddy): answers a network check, either
 * with a connection or without one.
 */
package com.zplesac.connectionbuddy.interfaces;

public interface NetworkRequestCheckListener {

    void onResponseObtained();

    void onNoResponse();
}
