// Stand-in for the Google Mobile Ads SDK (not served here): the status given when init completes.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
