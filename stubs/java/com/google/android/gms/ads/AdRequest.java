/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads): an ad request. It carries no
 * targeting data, because this stand-in never asks anyone for an ad.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
