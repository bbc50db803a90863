package com.pelbebex.liveearthcamera.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.pelbebex.liveearthcamera.activities.EAR_SplashActivity;

/**
 * Scales sizes given in pixels of a 1080 x 1920 design to the screen: widths by width / 1080,
 * heights by height / 1920. getheightandwidth must run first.
 */
public class EAR_HelperResizer {
    public static int checkAds, showStatus;
    static int width, height;
    /** Reference height for setHeight(Context, View, int). */
    static int baseHeight = 1920;
    static InterstitialAd interstitialAd;

    public static void getheightandwidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    public static void setSize(View view, int w, int h) {
        view.getLayoutParams().width = width * w / 1080;
        view.getLayoutParams().height = height * h / 1920;
    }

    /**
     * With sameRatio both sides follow the screen width, so the design shape is kept: 492 x 140 on
     * a 720 px wide screen gives 328 x 93.
     */
    public static void setSize(View view, int w, int h, boolean sameRatio) {
        if (sameRatio) {
            view.getLayoutParams().width = width * w / 1080;
            view.getLayoutParams().height = width * h / 1080;
        } else {
            setSize(view, w, h);
        }
    }

    public static void setHeight(int h) {
        baseHeight = h;
    }

    /** Height against the reference height: 150 of 1080 on a 2160 px high screen gives 300. */
    public static void setHeight(Context context, View view, int h) {
        view.getLayoutParams().height = context.getResources().getDisplayMetrics().heightPixels * h / baseHeight;
    }

    public static void setWidth(Context context, View view, int w) {
        view.getLayoutParams().width = context.getResources().getDisplayMetrics().widthPixels * w / 1080;
    }

    public static void setMargin(View view, int l, int t, int r, int b) {
        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(width * l / 1080, height * t / 1920, width * r / 1080, height * b / 1920);
    }

    /** 50 dp at density 3.0 gives 150 px. */
    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** The callers pass the new height first, then the new width. */
    public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
    }

    /**
     * Preloads one interstitial under the fullscreen_preload unit; "11" turns it off.
     */
    public static void loadInterstitial(Context context) {
        if (interstitialAd == null && !EAR_SplashActivity.fullscreen_preload.equalsIgnoreCase("11")) {
            InterstitialAd.load(context, EAR_SplashActivity.fullscreen_preload, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd ad) {
                    interstitialAd = ad;
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    interstitialAd = null;
                }
            });
        }
    }
}
