// Stand-in for ConsentSDK (com.ayoubfletcher.consentsdk, not served here; an ad-consent service):
// plain AdRequests, the EEA answer from the device's country, and one plain consent dialog.
package com.ayoubfletcher.consentsdk;

import android.app.AlertDialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ConsentSDK {
    private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE",
            "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK",
            "SI", "ES", "SE", "IS", "LI", "NO");

    private final Context context;
    private final String privacyPolicy;

    private ConsentSDK(Builder builder) {
        context = builder.context;
        privacyPolicy = builder.privacyPolicy;
    }

    /**
     * The context is ignored and the request never carries a consent extra, unlike the library,
     * which makes the request non-personalised once the user has declined.
     */
    public static AdRequest getAdRequest(Context context) {
        return new AdRequest.Builder().build();
    }

    /** Network country, else SIM country, else the default locale's country. */
    public static boolean isUserLocationWithinEea(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm == null ? null : tm.getNetworkCountryIso();
        if (TextUtils.isEmpty(country) && tm != null) {
            country = tm.getSimCountryIso();
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return EEA.contains(country.toUpperCase(Locale.ROOT));
    }

    public void checkConsent(ConsentCallback callback) {
        Builder.dialog = new AlertDialog.Builder(context)
                .setTitle("Personalised ads")
                .setMessage("Can we use your data to show you ads that suit you? Privacy policy: " + privacyPolicy)
                .setCancelable(false)
                .setPositiveButton("Yes", (d, w) -> callback.onResult(true))
                .setNegativeButton("No", (d, w) -> callback.onResult(false))
                .show();
    }

    public interface ConsentCallback {
        void onResult(boolean isRequestLocationInEeaOrUnknown);
    }

    public static class Builder {
        public static AlertDialog dialog;
        private final Context context;
        private String privacyPolicy;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addCustomLogTag(String tag) { return this; }

        public Builder addPrivacyPolicy(String url) {
            privacyPolicy = url;
            return this;
        }

        /**
         * The publisher ID is dropped in this stub, whereas the library uses it to look up the
         * user's consent status.
         */
        public Builder addPublisherId(String publisherId) { return this; }

        public ConsentSDK build() { return new ConsentSDK(this); }
    }
}
