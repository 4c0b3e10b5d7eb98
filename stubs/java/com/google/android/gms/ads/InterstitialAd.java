/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads): a full-screen ad that never fills.
 * loadAd does nothing and no listener callback ever fires (an immediate failure would make
 * callers that reload from onAdFailedToLoad loop), so isLoaded() stays false and show() is a no-op.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        // No ad is ever served.
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean isLoading() {
        return false;
    }

    public void show() {
        // Nothing is loaded, so there is nothing to show.
    }
}
