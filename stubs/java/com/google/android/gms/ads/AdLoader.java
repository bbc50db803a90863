// Stand-in for the Google Mobile Ads SDK (not served here): native ad loader; no ad ever fills.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    private AdListener listener;
    private boolean loading;

    public boolean isLoading() { return loading; }

    public void loadAd(AdRequest request) {
        loading = true;
        LoadAdError.postNoFill(e -> {
            loading = false;
            if (listener != null) {
                listener.onAdFailedToLoad(e);
            }
        });
    }

    public static class Builder {
        private final AdLoader loader = new AdLoader();

        public Builder(Context context, String adUnitId) {
        }

        public Builder withAdListener(AdListener listener) {
            loader.listener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) { return this; }

        /**
         * The listener is dropped here, so no native ad ever reaches it, while the SDK calls it
         * for each loaded ad.
         */
        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) { return this; }

        public AdLoader build() { return loader; }
    }
}
