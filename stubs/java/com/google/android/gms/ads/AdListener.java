/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads): the listener that ad views and
 * interstitials report to. This stand-in never serves an ad, so none of these is ever called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
