// Stand-in for the Google Mobile Ads SDK (not served here): a failed ad load. No ad ever fills here,
// so every load ends through postNoFill (code 3, the SDK's ERROR_CODE_NO_FILL).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** Hands a no-fill error to r on the main thread, where the SDK delivers its load callbacks. */
    public static void postNoFill(Consumer<LoadAdError> r) {
        new Handler(Looper.getMainLooper()).post(() -> r.accept(new LoadAdError(3, "No fill.", "com.google.android.gms.ads")));
    }
}
