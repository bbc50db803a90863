// Stand-in for the Google Mobile Ads SDK (not served here): the older native ad type (only held in a list).
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
}
