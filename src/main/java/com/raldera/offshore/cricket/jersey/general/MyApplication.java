package com.raldera.offshore.cricket.jersey.general;

import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.raldera.offshore.cricket.jersey.R;
import com.zplesac.connectionbuddy.ConnectionBuddy;
import com.zplesac.connectionbuddy.models.ConnectionBuddyConfiguration;

/**
 * Holds the interstitial that the frame, sticker and share screens show, created and first loaded
 * when the app starts.
 */
public class MyApplication extends Application {

    public static InterstitialAd interstitial;

    @Override
    public void onCreate() {
        super.onCreate();
        ConnectionBuddy.getInstance().init(new ConnectionBuddyConfiguration.Builder(this).build());

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getResources().getString(R.string.interstitial_ad));
        interstitial.loadAd(new AdRequest.Builder().build());
    }
}
