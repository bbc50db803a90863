// Stand-in for the Google Mobile Ads SDK (not served here): a banner view that never gets an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) { super(context); }

    public AdView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public void setAdSize(AdSize adSize) { this.adSize = adSize; }

    /** No ad fills: the failure is only logged, as no listener is set on banners. */
    public void loadAd(AdRequest request) {
        LoadAdError.postNoFill(e -> Log.d("Ads", "Banner " + adUnitId + " failed to load: " + e.getMessage()));
    }
}
