// Stand-in for the Google Mobile Ads SDK (not served here): ad events for AdLoader.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
