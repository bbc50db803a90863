/*
 * Application class that starts Mobile Ads and a Volley queue, tracks the started activity and
 * owns the app open ad state through the inner AppOpenAdManager. onActivityStarted records
 * currentActivity. The process-wide ON_START event then shows an app open ad on that activity
 * unless it is the splash or privacy policy screen, or needToShow is set. AppOpenAdManager holds
 * at most one loaded ad, treats it as usable for four hours after loading, and starts a new load
 * after each show or show failure. EAR_SplashActivity polls isAdAvailable and isFaildLoadingAd and
 * calls showAdIfAvailable with a completion listener.
 */
package com.pelbebex.liveearthcamera.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.android.volley.RequestQueue;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.pelbebex.liveearthcamera.utils.VolleySingleton;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Date;

public class MyApplication extends Application implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static MyApplication instance;
    private RequestQueue requestQueue;
    /**
     * Set in onCreate, so getInstance returns null until the application object has been created.
     */
    private static MyApplication app;
    private Context mContext;
    /**
     * While true, onMoveToForeground does not show an ad. The splash sets it to false after its
     * own ad flow ends.
     */
    public static boolean needToShow = false;
    /**
     * Replaced with a new callback on each loadAd call that actually starts a load.
     */
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public AppOpenAdManager appOpenAdManager;
    /**
     * The last started activity. It is the activity ads are shown on and the one passed to
     * ConsentSDK when building ad requests.
     */
    public Activity currentActivity;

    public static MyApplication getInstance() {
        return app;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        requestQueue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
        // Registered in onCreate, before any activity starts, so every start goes through
        // onActivityStarted.
        this.registerActivityLifecycleCallbacks(this);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // ProcessLifecycleOwner sends ON_START when the app as a whole comes to the foreground,
        // not on each switch between activities.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        appOpenAdManager = new AppOpenAdManager();
        mContext = getApplicationContext();
    }

    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    public RequestQueue getVolleyRequestQueue() {
        return requestQueue;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onMoveToForeground() {
        if (!(currentActivity instanceof EAR_SplashActivity || needToShow || currentActivity instanceof EAR_PrivacyPolicy)) {
            appOpenAdManager.showAdIfAvailable(currentActivity);
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Starts that happen while isShowingAd is true leave currentActivity unchanged.
        if (!appOpenAdManager.isShowingAd) {
            currentActivity = activity;
        }
    }


    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    public void showAdIfAvailable(
            @NonNull final Activity activity,
            @NonNull OnShowAdCompleteListener onShowAdCompleteListener) {
        appOpenAdManager.showAdIfAvailable(activity, onShowAdCompleteListener);
    }

    /**
     * Inner class that loads and shows app open ads.
     */
    public class AppOpenAdManager {

        private static final String LOG_TAG = "AppOpenAdManager";

        private AppOpenAd appOpenAd = null;
        private boolean isLoadingAd = false;
        public boolean isFaildLoadingAd = false;
        private boolean isShowingAd = false;

        private long loadTime = 0;

        /**
         * Constructor.
         */
        public AppOpenAdManager() {
        }

        /**
         * Request an ad.
         */
        public void loadAd(Context context) {
            // Do not load ad if there is an unused ad or one is already loading.
            if (isLoadingAd || isAdAvailable()) {
                return;
            }
            // Clears the previous failure, so the splash's polling reacts only to a failure of
            // this attempt.
            isFaildLoadingAd = false;
            isLoadingAd = true;
            loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    super.onAdLoaded(appOpenAd);
                    appOpenAd = ad;
                    isLoadingAd = false;
                    // Recorded for the four-hour freshness check in isAdAvailable.
                    loadTime = (new Date()).getTime();

                    Log.d(LOG_TAG, "onAdLoaded.");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    isLoadingAd = false;
                    isFaildLoadingAd = true;
                    Log.d(LOG_TAG, "onAdFailedToLoad: " + loadAdError.getMessage());
                }

            };
            AdRequest request = getAdRequest();
            // The ad unit ID is read from EAR_SplashActivity.appopen at this moment, so a load
            // started after the splash's config read uses the fetched ID. Portrait orientation is
            // requested.
            AppOpenAd.load(
                    context, EAR_SplashActivity.appopen, request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        }

        private AdRequest getAdRequest() {

            try {
                // Any exception from ConsentSDK falls back to a plain request without consent
                // settings.
                return ConsentSDK.getAdRequest(currentActivity);
            } catch (Exception e) {
                return new AdRequest.Builder().build();
            }

        }


        /**
         * Example with numHours = 4: an ad loaded 3 h ago gives 10 800 000 ms, which is below 14
         * 400 000, so the result is true. From 4 h onward it is false.
         */
        private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
            long dateDifference = (new Date()).getTime() - loadTime;
            long numMilliSecondsPerHour = 3600000;
            return (dateDifference < (numMilliSecondsPerHour * numHours));
        }

        public boolean isAdAvailable() {
            return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
        }

        public boolean isFaildLoadingAd() {
            return isFaildLoadingAd;
        }

        /**
         * Foreground path: it passes a listener that does nothing, because nothing waits on the
         * result.
         */
        private void showAdIfAvailable(@NonNull final Activity activity) {
            showAdIfAvailable(
                    activity,
                    new OnShowAdCompleteListener() {
                        @Override
                        public void onShowAdComplete() {
                        }
                    });
        }

        private void showAdIfAvailable(
                @NonNull final Activity activity,
                @NonNull OnShowAdCompleteListener onShowAdCompleteListener) {

            // A call made while an ad is on screen returns without calling the listener.
            if (isShowingAd) {
                Log.d(LOG_TAG, "The app open ad is already showing.");
                return;
            }

            if (!isAdAvailable()) {
                Log.d(LOG_TAG, "The app open ad is not ready yet.");
                // With no fresh ad, the listener runs at once so the caller can move on, and then
                // a new load starts.
                onShowAdCompleteListener.onShowAdComplete();
                loadAd(activity);
                return;
            }

            Log.d(LOG_TAG, "Will show ad.");
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            // appOpenAd is cleared before loadAd, which returns early while
                            // isAdAvailable is still true.
                            isShowingAd = false;
                            Log.d(LOG_TAG, "onAdDismissedFullScreenContent.");
                            onShowAdCompleteListener.onShowAdComplete();
                            loadAd(activity);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            appOpenAd = null;
                            isShowingAd = false;
                            Log.d(LOG_TAG, "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                            onShowAdCompleteListener.onShowAdComplete();
                            loadAd(activity);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // isShowingAd is set only here, once the ad is on screen, and both end
                            // callbacks clear it.
                            isShowingAd = true;
                            Log.d(LOG_TAG, "onAdShowedFullScreenContent.");
                        }
                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // Shown on currentActivity rather than on the activity argument; the argument serves
            // only as the context for the next load.
            appOpenAd.show(currentActivity);
        }
    }
}
