/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads): a banner view for XML layouts that
 * never fills. It has no content and measures to zero size; loadAd does nothing and no listener
 * callback ever fires.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void loadAd(AdRequest request) {
        // No ad is ever served.
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }
}
