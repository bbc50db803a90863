/*
 * Runs the main menu screen, which sends eleven feature buttons and a back button to other screens
 * and usually puts a full-screen interstitial ad in front of each move, with an adaptive banner at
 * the bottom of the page. On creation it preloads one interstitial into a field, starts a
 * background download of the camera list, binds and sizes the buttons, then loads the banner.
 * Direct buttons enter the ad-then-startActivity flow at once. Location buttons first store a
 * destination code, check the device location settings, and reach runActivity either from the
 * settings success callback or from onActivityResult after the user answers the settings prompt.
 * One shared timestamp, mLastClickTime, throttles every entry point, and static ad unit ids and
 * flags shared with EAR_SplashActivity decide whether an ad is attempted.
 */
package com.pelbebex.liveearthcamera.activities;

import static com.pelbebex.liveearthcamera.activities.EAR_SplashActivity.ads_loading_flg;
import static com.pelbebex.liveearthcamera.activities.EAR_SplashActivity.ads_loading_flg_all;
import static com.pelbebex.liveearthcamera.activities.EAR_SplashActivity.banner_main;
import static com.pelbebex.liveearthcamera.activities.EAR_SplashActivity.checkads;
import static com.pelbebex.liveearthcamera.activities.EAR_SplashActivity.fullscreen_main;
import static com.pelbebex.liveearthcamera.activities.EAR_SplashActivity.fullscreen_main_back;
import static com.pelbebex.liveearthcamera.utils.Constants.for_what;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.pelbebex.liveearthcamera.DBHelper.My_Database;
import com.pelbebex.liveearthcamera.R;
import com.pelbebex.liveearthcamera.model.OnlineData_Model;
import com.pelbebex.liveearthcamera.utils.EAR_HelperResizer;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Every navigation follows one of three paths: show the preloaded ad and navigate when it closes,
 * load an ad on demand behind a blocking dialog and navigate when it closes or fails, or navigate
 * at once. A try/catch around each path also navigates, so a tap never ends without moving on
 * unless the throttle drops it.
 */
public class EAR_MainActivity extends AppCompatActivity {
    /**
     * Set to this activity in onCreate before anything else reads it; the ad callbacks use it as
     * the source for their Intents because inside anonymous classes `this` is the callback, not
     * the activity.
     */
    Context mContext;
    /**
     * All are bound in init and must not be touched before it runs; resize and the listeners both
     * depend on them being non-null.
     */
    ImageView ic_back, ic_livecam, ic_allcam, ic_allcat, ic_livesatellite, ic_altitude, ic_mylocation, ic_distancefind, ic_locationshare, ic_liveweather, ic_levelmeter, ic_sensor;
    /**
     * Holds the single interstitial preloaded by loadInterstitial under the fullscreen_main_back
     * unit. It is null until that load succeeds, after it fails, and again as soon as any ad
     * stored here has been displayed, so a null here sends a tap to the on-demand branch.
     */
    InterstitialAd interstitialAd;
    /**
     * Destination code read by runActivity after the location settings check: 0 satellite view, 1
     * altitude, 2 and 4 location sharing, 3 live weather. It starts at 0, and any other value
     * makes runActivity do nothing after updating the throttle time.
     */
    int destination = 0;
    /**
     * Filled only by get_cam_data.onPostExecute, which appends and never clears, so the list holds
     * one entry per JSON object from the single download started in onCreate.
     */
    ArrayList<OnlineData_Model> onlineData_models = new ArrayList<>();

    /**
     * Does nothing when an ad is already held or when fullscreen_main_back equals "11" ignoring
     * case. Otherwise it starts an asynchronous load, so the field can still be null if the user
     * taps a button soon after launch. In that case the handlers fall through to their on-demand
     * branch instead of waiting.
     */
    void loadInterstitial() {
        if (interstitialAd == null && !fullscreen_main_back.equalsIgnoreCase("11")) {
            AdRequest adRequest = ConsentSDK.getAdRequest(this);
            // Uses mContext, so onCreate must assign it before calling this method; the request
            // comes from ConsentSDK.getAdRequest with the activity.
            InterstitialAd.load(mContext, fullscreen_main_back, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The callback parameter has the same name as the field and hides it, so
                        // the assignment has to be qualified with the outer class.
                        EAR_MainActivity.this.interstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // No parameter here is named interstitialAd, so this line writes the
                        // activity field and leaves it null, which later taps read as "no
                        // preloaded ad".
                        interstitialAd = null;
                    }
                });
        }
    }

    /**
     * Shared throttle for every button and for runActivity, in SystemClock.elapsedRealtime
     * milliseconds. A tap less than 1500 ms after the last accepted one is ignored. Starting at 0
     * means the first tap passes unless the device booted less than 1500 ms earlier.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come first: init, resize and loadBanner all look views up in this layout, and a
        // findViewById before it would return null.
        setContentView(R.layout.ear_activity_main);
        // Assigned before loadInterstitial, which passes mContext to InterstitialAd.load.
        mContext = this;
        loadInterstitial();
        // execute runs onPreExecute on this thread right away, so the non-cancelable "Fetching
        // Data..." dialog is up before the buttons are even bound. The dialog stays until
        // onPostExecute finishes parsing.
        new get_cam_data().execute();
        init();
        // Runs after init because it sizes the fields init has just bound.
        resize();
        loadBanner();
    }

    /**
     * Binds every button, then attaches its click handler. The four location buttons only set
     * destination (and for_what) and start the settings check. The other direct buttons run the three-path ad
     * flow inline, each with its own target activity.
     */
    private void init() {
        ic_back = findViewById(R.id.ic_back);
        ic_livecam = findViewById(R.id.ic_livecam);
        ic_allcam = findViewById(R.id.ic_allcam);
        ic_allcat = findViewById(R.id.ic_allcat);
        ic_livesatellite = findViewById(R.id.ic_livesatellite);
        ic_altitude = findViewById(R.id.ic_altitude);
        ic_distancefind = findViewById(R.id.ic_distancefind);
        ic_locationshare = findViewById(R.id.ic_locationshare);
        ic_liveweather = findViewById(R.id.ic_liveweather);
        ic_levelmeter = findViewById(R.id.ic_levelmeter);
        ic_sensor = findViewById(R.id.ic_sensor);
        ic_mylocation = findViewById(R.id.ic_mylocation);
        // Live cam button: throttled, then shows an ad and opens EAR_LiveEarthCamActivity once the
        // ad is gone. Every exit path, including failures and exceptions, ends in that same
        // startActivity call.
        ic_livecam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Worked example: an accepted tap at 10,000 ms stores 10,000; a second tap at
                // 11,200 gives 1,200 < 1500 and returns. A tap at 11,600 gives 1,600 and goes on.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Any exception thrown while setting up or showing an ad lands in the catch, which
                // still navigates, so a failing ad call cannot leave the user stuck on this
                // screen.
                try {
                    // Preloaded path. It needs both a held ad and a fullscreen_main that is not
                    // "11" ignoring case. The held ad was loaded with the fullscreen_main_back
                    // unit, but only this unit is checked here.
                    if (interstitialAd != null && !fullscreen_main.equalsIgnoreCase("11")) {
                        // Raised just before the ad appears and lowered in both the dismissed and
                        // failed-to-show callbacks, so it is true only while a full-screen ad is
                        // being shown from here.
                        MyApplication.needToShow = true;
                        // The callback is attached before show so the dismiss and failure events
                        // reach it; navigation is put off until one of them fires, so the next
                        // screen opens after the ad and not underneath it.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                MyApplication.needToShow = false;
                                // EAR_HelperResizer.loadInterstitial is called with the
                                // application context right before each navigation in every path;
                                // this class never calls its own loadInterstitial again after
                                // onCreate.
                                EAR_HelperResizer.loadInterstitial(getApplicationContext());
                                startActivity(new Intent(mContext, EAR_LiveEarthCamActivity.class));
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                MyApplication.needToShow = false;
                                EAR_HelperResizer.loadInterstitial(getApplicationContext());
                                startActivity(new Intent(mContext, EAR_LiveEarthCamActivity.class));
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Clears the field as soon as the ad is on screen so a later tap,
                                // or onBackPressed, does not try to show an ad that has already
                                // been used. From then on this screen takes the on-demand path.
                                interstitialAd = null;
                            }
                        });
                        interstitialAd.show(EAR_MainActivity.this);
                    } else {
                        // On-demand path, taken only when fullscreen_main is not "11" and
                        // ads_loading_flg equals "1"; otherwise the else branch navigates with no
                        // ad.
                        if (!fullscreen_main.equalsIgnoreCase("11") && ads_loading_flg.equalsIgnoreCase("1")) {
                            // Non-cancelable, so the user cannot tap another button while the
                            // request is pending; it is dismissed in both load callbacks.
                            ProgressDialog progressDialog = new ProgressDialog(EAR_MainActivity.this);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage("Showing Ads...");
                            progressDialog.show();
                            // This ad is loaded under fullscreen_main and kept only in the
                            // callback parameter. It is never stored in the field, so its
                            // onAdShowedFullScreenContent has nothing to clear.
                            InterstitialAd.load(EAR_MainActivity.this, fullscreen_main, ConsentSDK.getAdRequest(EAR_MainActivity.this), new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            MyApplication.needToShow = false;
                                            EAR_HelperResizer.loadInterstitial(getApplicationContext());
                                            startActivity(new Intent(mContext, EAR_LiveEarthCamActivity.class));
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            MyApplication.needToShow = false;
                                            EAR_HelperResizer.loadInterstitial(getApplicationContext());
                                            startActivity(new Intent(mContext, EAR_LiveEarthCamActivity.class));
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {

                                        }
                                    });
                                    // needToShow is raised after the callback is attached and
                                    // before show, the same order as in the preloaded path.
                                    MyApplication.needToShow = true;
                                    interstitialAd.show(EAR_MainActivity.this);
                                    // The dialog is dismissed only after show has been called, so
                                    // the screen is not left uncovered between the two.
                                    if (progressDialog.isShowing())
                                        progressDialog.dismiss();
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    // A failed load still leads to the destination; the dialog is
                                    // closed first so it does not linger over this activity.
                                    if (progressDialog.isShowing())
                                        progressDialog.dismiss();
                                    EAR_HelperResizer.loadInterstitial(getApplicationContext());
                                    startActivity(new Intent(mContext, EAR_LiveEarthCamActivity.class));
                                }
                            });
                        } else {
                            // No ad is attempted, but EAR_HelperResizer.loadInterstitial still
                            // runs before the move, like in every other path.
                            EAR_HelperResizer.loadInterstitial(getApplicationContext());
                            startActivity(new Intent(mContext, EAR_LiveEarthCamActivity.class));
                        }
                    }
                } catch (Exception e) {
                    // Same target as the normal paths, so an exception only skips the ad and never
                    // the navigation.
                    EAR_HelperResizer.loadInterstitial(getApplicationContext());
                    startActivity(new Intent(mContext, EAR_LiveEarthCamActivity.class));
                }
            }
        });

        // All cams button: the same three-path flow as the live cam button, ending in
        // EAR_AllCamsActivity.
        ic_allcam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkads is written before the throttle check, so even a tap that is then
                // ignored sets the shared static to 0. The all-categories button writes 1 to the
                // same field, and the last tap decides its value.
                checkads = 0;
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                try {
                    // Preloaded path, gated on fullscreen_main; the shared field is cleared once
                    // shown, exactly as in the live cam handler.
                    if (interstitialAd != null && !fullscreen_main.equalsIgnoreCase("11")) {
                        MyApplication.needToShow = true;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                MyApplication.needToShow = false;
                                EAR_HelperResizer.loadInterstitial(getApplicationContext());
                                startActivity(new Intent(mContext, EAR_AllCamsActivity.class));
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                MyApplication.needToShow = false;
                                EAR_HelperResizer.loadInterstitial(getApplicationContext());
                                startActivity(new Intent(mContext, EAR_AllCamsActivity.class));
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitialAd = null;
                            }
                        });
                        interstitialAd.show(EAR_MainActivity.this);
                    } else {
                        // On-demand path under fullscreen_main, shown only when ads_loading_flg
                        // equals "1".
                        if (!fullscreen_main.equalsIgnoreCase("11") && ads_loading_flg.equalsIgnoreCase("1")) {
                            ProgressDialog progressDialog = new ProgressDialog(EAR_MainActivity.this);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage("Showing Ads...");
                            progressDialog.show();
                            InterstitialAd.load(EAR_MainActivity.this, fullscreen_main, ConsentSDK.getAdRequest(EAR_MainActivity.this), new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            MyApplication.needToShow = false;
                                            EAR_HelperResizer.loadInterstitial(getApplicationContext());
                                            startActivity(new Intent(mContext, EAR_AllCamsActivity.class));
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            MyApplication.needToShow = false;
                                            EAR_HelperResizer.loadInterstitial(getApplicationContext());
                                            startActivity(new Intent(mContext, EAR_AllCamsActivity.class));
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {

                                        }
                                    });
                                    MyApplication.needToShow = true;
                                    interstitialAd.show(EAR_MainActivity.this);
                                    if (progressDialog.isShowing())
                                        progressDialog.dismiss();
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    if (progressDialog.isShowing())
                                        progressDialog.dismiss();
                                    EAR_HelperResizer.loadInterstitial(getApplicationContext());
                                    startActivity(new Intent(mContext, EAR_AllCamsActivity.class));
                                }
                            });
                        } else {
                            EAR_HelperResizer.loadInterstitial(getApplicationContext());
                            startActivity(new Intent(mContext, EAR_AllCamsActivity.class));
                        }
                    }
                } catch (Exception e) {
                    // Fallback navigation to EAR_AllCamsActivity when any ad step throws.
                    EAR_HelperResizer.loadInterstitial(getApplicationContext());
                    startActivity(new Intent(mContext, EAR_AllCamsActivity.class));
                }
            }
        });

        // All-categories button: the same three-path flow, ending in EAR_CamsCategoryActivity.
        ic_allcat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Written before the throttle, like the all cams button, so the last tap sets
                // checkads to 1 here even if that tap is then dropped.
                checkads = 1;
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                try {
                    if (interstitialAd != null && !fullscreen_main.equalsIgnoreCase("11")) {
                        MyApplication.needToShow = true;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                MyApplication.needToShow = false;
                                EAR_HelperResizer.loadInterstitial(getApplicationContext());
                                startActivity(new Intent(mContext, EAR_CamsCategoryActivity.class));
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                MyApplication.needToShow = false;
                                EAR_HelperResizer.loadInterstitial(getApplicationContext());
                                startActivity(new Intent(mContext, EAR_CamsCategoryActivity.class));
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Shares the single preloaded ad with every other button, so
                                // whichever button is tapped first uses it up.
                                interstitialAd = null;
                            }
                        });
                        interstitialAd.show(EAR_MainActivity.this);
                    } else {
                        if (!fullscreen_main.equalsIgnoreCase("11") && ads_loading_flg.equalsIgnoreCase("1")) {
                            ProgressDialog progressDialog = new ProgressDialog(EAR_MainActivity.this);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage("Showing Ads...");
                            progressDialog.show();
                            // On-demand load for the category screen; the dialog blocks taps until
                            // a load callback runs.
                            InterstitialAd.load(EAR_MainActivity.this, fullscreen_main, ConsentSDK.getAdRequest(EAR_MainActivity.this), new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            MyApplication.needToShow = false;
                                            EAR_HelperResizer.loadInterstitial(getApplicationContext());
                                            startActivity(new Intent(mContext, EAR_CamsCategoryActivity.class));
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            MyApplication.needToShow = false;
                                            EAR_HelperResizer.loadInterstitial(getApplicationContext());
                                            startActivity(new Intent(mContext, EAR_CamsCategoryActivity.class));
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {

                                        }
                                    });
                                    MyApplication.needToShow = true;
                                    interstitialAd.show(EAR_MainActivity.this);
                                    if (progressDialog.isShowing())
                                        progressDialog.dismiss();
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    if (progressDialog.isShowing())
                                        progressDialog.dismiss();
                                    EAR_HelperResizer.loadInterstitial(getApplicationContext());
                                    startActivity(new Intent(mContext, EAR_CamsCategoryActivity.class));
                                }
                            });
                        } else {
                            EAR_HelperResizer.loadInterstitial(getApplicationContext());
                            startActivity(new Intent(mContext, EAR_CamsCategoryActivity.class));
                        }
                    }
                } catch (Exception e) {
                    // Exceptions still open EAR_CamsCategoryActivity.
                    EAR_HelperResizer.loadInterstitial(getApplicationContext());
                    startActivity(new Intent(mContext, EAR_CamsCategoryActivity.class));
                }
            }
        });

        // Location buttons skip the throttle here; it is applied later in runActivity. That call
        // comes 700 ms after a successful settings check, or after the user answers the settings
        // prompt.
        ic_livesatellite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 selects EAR_SateliteViewActivity in runActivity.
                destination = 0;
                createLocationRequest();
            }
        });

        ic_altitude.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 selects EAR_AltitudeActivity in runActivity.
                destination = 1;
                createLocationRequest();
            }
        });

        // Distance finder button: no location settings check. It runs the direct three-path flow
        // to EAR_DistanceFinderActivity.
        ic_distancefind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                try {
                    if (interstitialAd != null && !fullscreen_main.equalsIgnoreCase("11")) {
                        MyApplication.needToShow = true;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                MyApplication.needToShow = false;
                                EAR_HelperResizer.loadInterstitial(getApplicationContext());
                                startActivity(new Intent(mContext, EAR_DistanceFinderActivity.class));
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                MyApplication.needToShow = false;
                                EAR_HelperResizer.loadInterstitial(getApplicationContext());
                                startActivity(new Intent(mContext, EAR_DistanceFinderActivity.class));
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitialAd = null;
                            }
                        });
                        // Shows the held ad; the navigation waits for the dismiss or failure
                        // callback above.
                        interstitialAd.show(EAR_MainActivity.this);
                    } else {
                        if (!fullscreen_main.equalsIgnoreCase("11") && ads_loading_flg.equalsIgnoreCase("1")) {
                            ProgressDialog progressDialog = new ProgressDialog(EAR_MainActivity.this);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage("Showing Ads...");
                            progressDialog.show();
                            // On-demand interstitial for the distance finder, loaded under
                            // fullscreen_main behind the blocking dialog.
                            InterstitialAd.load(EAR_MainActivity.this, fullscreen_main, ConsentSDK.getAdRequest(EAR_MainActivity.this), new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            MyApplication.needToShow = false;
                                            EAR_HelperResizer.loadInterstitial(getApplicationContext());
                                            startActivity(new Intent(mContext, EAR_DistanceFinderActivity.class));
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            MyApplication.needToShow = false;
                                            EAR_HelperResizer.loadInterstitial(getApplicationContext());
                                            startActivity(new Intent(mContext, EAR_DistanceFinderActivity.class));
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {

                                        }
                                    });
                                    MyApplication.needToShow = true;
                                    interstitialAd.show(EAR_MainActivity.this);
                                    if (progressDialog.isShowing())
                                        progressDialog.dismiss();
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    if (progressDialog.isShowing())
                                        progressDialog.dismiss();
                                    EAR_HelperResizer.loadInterstitial(getApplicationContext());
                                    startActivity(new Intent(mContext, EAR_DistanceFinderActivity.class));
                                }
                            });
                        } else {
                            EAR_HelperResizer.loadInterstitial(getApplicationContext());
                            startActivity(new Intent(mContext, EAR_DistanceFinderActivity.class));
                        }
                    }
                } catch (Exception e) {
                    // Fallback when any ad step throws.
                    EAR_HelperResizer.loadInterstitial(getApplicationContext());
                    startActivity(new Intent(mContext, EAR_DistanceFinderActivity.class));
                }
            }
        });

        ic_locationshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // for_what is a shared static in Constants and is written before the settings
                // check. Both this button and the my-location button open
                // EAR_LocationSharingActivity, and only for_what (0 here, 1 there) tells them
                // apart.
                for_what = 0;
                destination = 2;
                createLocationRequest();
            }
        });

        ic_liveweather.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 3 selects EAR_LiveWeatherActivity in runActivity.
                destination = 3;
                createLocationRequest();
            }
        });

        // Level meter button: a direct three-path flow to EAR_LevelMeterActivity with no location
        // check.
        ic_levelmeter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                try {
                    if (interstitialAd != null && !fullscreen_main.equalsIgnoreCase("11")) {
                        MyApplication.needToShow = true;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                MyApplication.needToShow = false;
                                EAR_HelperResizer.loadInterstitial(getApplicationContext());
                                startActivity(new Intent(mContext, EAR_LevelMeterActivity.class));
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                MyApplication.needToShow = false;
                                EAR_HelperResizer.loadInterstitial(getApplicationContext());
                                startActivity(new Intent(mContext, EAR_LevelMeterActivity.class));
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitialAd = null;
                            }
                        });
                        interstitialAd.show(EAR_MainActivity.this);
                    } else {
                        if (!fullscreen_main.equalsIgnoreCase("11") && ads_loading_flg.equalsIgnoreCase("1")) {
                            ProgressDialog progressDialog = new ProgressDialog(EAR_MainActivity.this);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage("Showing Ads...");
                            progressDialog.show();
                            // On-demand load for the level meter screen, used only when no ad is
                            // held.
                            InterstitialAd.load(EAR_MainActivity.this, fullscreen_main, ConsentSDK.getAdRequest(EAR_MainActivity.this), new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            MyApplication.needToShow = false;
                                            EAR_HelperResizer.loadInterstitial(getApplicationContext());
                                            startActivity(new Intent(mContext, EAR_LevelMeterActivity.class));
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            MyApplication.needToShow = false;
                                            EAR_HelperResizer.loadInterstitial(getApplicationContext());
                                            startActivity(new Intent(mContext, EAR_LevelMeterActivity.class));
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {

                                        }
                                    });
                                    MyApplication.needToShow = true;
                                    interstitialAd.show(EAR_MainActivity.this);
                                    if (progressDialog.isShowing())
                                        progressDialog.dismiss();
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    if (progressDialog.isShowing())
                                        progressDialog.dismiss();
                                    EAR_HelperResizer.loadInterstitial(getApplicationContext());
                                    startActivity(new Intent(mContext, EAR_LevelMeterActivity.class));
                                }
                            });
                        } else {
                            EAR_HelperResizer.loadInterstitial(getApplicationContext());
                            startActivity(new Intent(mContext, EAR_LevelMeterActivity.class));
                        }
                    }
                } catch (Exception e) {
                    // Fallback navigation to EAR_LevelMeterActivity.
                    EAR_HelperResizer.loadInterstitial(getApplicationContext());
                    startActivity(new Intent(mContext, EAR_LevelMeterActivity.class));
                }
            }
        });

        // Sensor button: a direct three-path flow to EAR_SensorsActivity.
        ic_sensor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                try {
                    if (interstitialAd != null && !fullscreen_main.equalsIgnoreCase("11")) {
                        MyApplication.needToShow = true;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                MyApplication.needToShow = false;
                                EAR_HelperResizer.loadInterstitial(getApplicationContext());
                                startActivity(new Intent(mContext, EAR_SensorsActivity.class));
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                MyApplication.needToShow = false;
                                EAR_HelperResizer.loadInterstitial(getApplicationContext());
                                startActivity(new Intent(mContext, EAR_SensorsActivity.class));
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitialAd = null;
                            }
                        });
                        interstitialAd.show(EAR_MainActivity.this);
                    } else {
                        if (!fullscreen_main.equalsIgnoreCase("11") && ads_loading_flg.equalsIgnoreCase("1")) {
                            ProgressDialog progressDialog = new ProgressDialog(EAR_MainActivity.this);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage("Showing Ads...");
                            progressDialog.show();
                            // On-demand load for the sensors screen.
                            InterstitialAd.load(EAR_MainActivity.this, fullscreen_main, ConsentSDK.getAdRequest(EAR_MainActivity.this), new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            MyApplication.needToShow = false;
                                            EAR_HelperResizer.loadInterstitial(getApplicationContext());
                                            startActivity(new Intent(mContext, EAR_SensorsActivity.class));
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            MyApplication.needToShow = false;
                                            EAR_HelperResizer.loadInterstitial(getApplicationContext());
                                            startActivity(new Intent(mContext, EAR_SensorsActivity.class));
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {

                                        }
                                    });
                                    MyApplication.needToShow = true;
                                    interstitialAd.show(EAR_MainActivity.this);
                                    if (progressDialog.isShowing())
                                        progressDialog.dismiss();
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    if (progressDialog.isShowing())
                                        progressDialog.dismiss();
                                    EAR_HelperResizer.loadInterstitial(getApplicationContext());
                                    startActivity(new Intent(mContext, EAR_SensorsActivity.class));
                                }
                            });
                        } else {
                            EAR_HelperResizer.loadInterstitial(getApplicationContext());
                            startActivity(new Intent(mContext, EAR_SensorsActivity.class));
                        }
                    }
                } catch (Exception e) {
                    // Fallback navigation to EAR_SensorsActivity.
                    EAR_HelperResizer.loadInterstitial(getApplicationContext());
                    startActivity(new Intent(mContext, EAR_SensorsActivity.class));
                }
            }
        });

        ic_mylocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets for_what to 1 before destination = 4; runActivity handles 4 in the same branch as 2.
                for_what = 1;
                destination = 4;
                createLocationRequest();
            }
        });

        // Throttled, then hands off to onBackPressed, which may show an interstitial before
        // finishing.
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                onBackPressed();
            }
        });
    }

    /**
     * Asks Play services whether the current location settings satisfy a high-accuracy request; no
     * location updates are started here. On success runActivity follows after 700 ms. On a
     * resolvable failure the system settings prompt opens, and onActivityResult carries the flow
     * on.
     */
    protected void createLocationRequest() {
        LocationRequest mLocationRequest = LocationRequest.create();
        // The 10,000 ms interval and 5,000 ms fastest interval only describe the request being
        // checked against the device settings.
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
            .addLocationRequest(mLocationRequest);

        SettingsClient client = LocationServices.getSettingsClient(this);
        // The check is asynchronous; this method returns at once and the result arrives through
        // the listeners below.
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        // Registered with the activity, so the Task API removes the listener when the activity
        // stops and a late result is not delivered to a stopped screen.
        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // The Handler is built on the thread running the success callback, so runActivity
                // later runs on that same thread, 700 ms after settings are confirmed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runActivity();
                    }
                }, 700);
                // Only logs the response; the flow does not depend on this line.
                Log.d("location settings", locationSettingsResponse.toString());
            }
        });
        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Only a resolvable failure leads anywhere. Any other failure ends silently, and
                // the tap that started the check produces no navigation.
                if (e instanceof ResolvableApiException) {
                    try {
                        ResolvableApiException resolvableApiException = (ResolvableApiException) e;

                        // Request code 1000 must match the check in onActivityResult, or the
                        // user's answer to the settings prompt would be ignored.
                        resolvableApiException.startResolutionForResult(EAR_MainActivity.this, 1000);
                    } catch (IntentSender.SendIntentException sendEx) {
                        //ignore here
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000, from the settings prompt, is handled here; other codes are
        // passed to super and ignored.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                // The user turned location on, so the same 700 ms delayed runActivity as in the
                // success path follows, and destination still holds the code from the original tap.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runActivity();
                    }
                }, 700);
                Toast.makeText(this, "Gps opened", Toast.LENGTH_SHORT).show();
                Log.d("result ok", String.valueOf(data));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(this, "Please Enable GPS To Get Accurate Location", Toast.LENGTH_SHORT).show();
                Log.d("result cancelled", String.valueOf(data));
            }
        }
    }

    /**
     * Ends the location button flow. It applies the shared throttle, then picks the destination
     * from destination and runs the same three-path ad flow as the direct buttons.
     */
    private void runActivity() {
        // Worked example: the level meter is tapped at 50,000 ms, then the altitude button 300 ms
        // later; the settings check succeeds and this runs at about 51,000 ms. 1,000 < 1500, so
        // the altitude screen never opens.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        // destination == 0 opens EAR_SateliteViewActivity after the ad, if any.
        if (destination == 0) {
            try {
                if (interstitialAd != null && !fullscreen_main.equalsIgnoreCase("11")) {
                    MyApplication.needToShow = true;
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            MyApplication.needToShow = false;
                            EAR_HelperResizer.loadInterstitial(getApplicationContext());
                            startActivity(new Intent(mContext, EAR_SateliteViewActivity.class));
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            MyApplication.needToShow = false;
                            EAR_HelperResizer.loadInterstitial(getApplicationContext());
                            startActivity(new Intent(mContext, EAR_SateliteViewActivity.class));
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Clears the shared field once the ad is on screen, as the direct
                            // handlers do.
                            interstitialAd = null;
                        }
                    });
                    interstitialAd.show(EAR_MainActivity.this);
                } else {
                    if (!fullscreen_main.equalsIgnoreCase("11") && ads_loading_flg.equalsIgnoreCase("1")) {
                        ProgressDialog progressDialog = new ProgressDialog(EAR_MainActivity.this);
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage("Showing Ads...");
                        progressDialog.show();
                        // On-demand load, under the same fullscreen_main and ads_loading_flg rules
                        // as the buttons.
                        InterstitialAd.load(EAR_MainActivity.this, fullscreen_main, ConsentSDK.getAdRequest(EAR_MainActivity.this), new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        MyApplication.needToShow = false;
                                        EAR_HelperResizer.loadInterstitial(getApplicationContext());
                                        startActivity(new Intent(mContext, EAR_SateliteViewActivity.class));
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        MyApplication.needToShow = false;
                                        EAR_HelperResizer.loadInterstitial(getApplicationContext());
                                        startActivity(new Intent(mContext, EAR_SateliteViewActivity.class));
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {

                                    }
                                });
                                MyApplication.needToShow = true;
                                interstitialAd.show(EAR_MainActivity.this);
                                if (progressDialog.isShowing())
                                    progressDialog.dismiss();
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                if (progressDialog.isShowing())
                                    progressDialog.dismiss();
                                EAR_HelperResizer.loadInterstitial(getApplicationContext());
                                startActivity(new Intent(mContext, EAR_SateliteViewActivity.class));
                            }
                        });
                    } else {
                        EAR_HelperResizer.loadInterstitial(getApplicationContext());
                        startActivity(new Intent(mContext, EAR_SateliteViewActivity.class));
                    }
                }
            } catch (Exception e) {
                // Fallback navigation to the satellite view.
                EAR_HelperResizer.loadInterstitial(getApplicationContext());
                startActivity(new Intent(mContext, EAR_SateliteViewActivity.class));
            }
        } else if (destination == 1) {
            try {
                if (interstitialAd != null && !fullscreen_main.equalsIgnoreCase("11")) {
                    MyApplication.needToShow = true;
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            MyApplication.needToShow = false;
                            EAR_HelperResizer.loadInterstitial(getApplicationContext());
                            startActivity(new Intent(mContext, EAR_AltitudeActivity.class));
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            MyApplication.needToShow = false;
                            EAR_HelperResizer.loadInterstitial(getApplicationContext());
                            startActivity(new Intent(mContext, EAR_AltitudeActivity.class));
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            interstitialAd = null;
                        }
                    });
                    interstitialAd.show(EAR_MainActivity.this);
                } else {
                    if (!fullscreen_main.equalsIgnoreCase("11") && ads_loading_flg.equalsIgnoreCase("1")) {
                        ProgressDialog progressDialog = new ProgressDialog(EAR_MainActivity.this);
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage("Showing Ads...");
                        progressDialog.show();
                        // On-demand interstitial in front of the altitude screen.
                        InterstitialAd.load(EAR_MainActivity.this, fullscreen_main, ConsentSDK.getAdRequest(EAR_MainActivity.this), new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        MyApplication.needToShow = false;
                                        EAR_HelperResizer.loadInterstitial(getApplicationContext());
                                        startActivity(new Intent(mContext, EAR_AltitudeActivity.class));
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        MyApplication.needToShow = false;
                                        EAR_HelperResizer.loadInterstitial(getApplicationContext());
                                        startActivity(new Intent(mContext, EAR_AltitudeActivity.class));
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {

                                    }
                                });
                                MyApplication.needToShow = true;
                                interstitialAd.show(EAR_MainActivity.this);
                                if (progressDialog.isShowing())
                                    progressDialog.dismiss();
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                if (progressDialog.isShowing())
                                    progressDialog.dismiss();
                                EAR_HelperResizer.loadInterstitial(getApplicationContext());
                                startActivity(new Intent(mContext, EAR_AltitudeActivity.class));
                            }
                        });
                    } else {
                        EAR_HelperResizer.loadInterstitial(getApplicationContext());
                        startActivity(new Intent(mContext, EAR_AltitudeActivity.class));
                    }
                }
            } catch (Exception e) {
                // Fallback navigation to the altitude screen.
                EAR_HelperResizer.loadInterstitial(getApplicationContext());
                startActivity(new Intent(mContext, EAR_AltitudeActivity.class));
            }
        } else if (destination == 2 || destination == 4) {
            try {
                if (interstitialAd != null && !fullscreen_main.equalsIgnoreCase("11")) {
                    MyApplication.needToShow = true;
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            MyApplication.needToShow = false;
                            EAR_HelperResizer.loadInterstitial(getApplicationContext());
                            startActivity(new Intent(mContext, EAR_LocationSharingActivity.class));
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            MyApplication.needToShow = false;
                            EAR_HelperResizer.loadInterstitial(getApplicationContext());
                            startActivity(new Intent(mContext, EAR_LocationSharingActivity.class));
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            interstitialAd = null;
                        }
                    });
                    interstitialAd.show(EAR_MainActivity.this);
                } else {
                    if (!fullscreen_main.equalsIgnoreCase("11") && ads_loading_flg.equalsIgnoreCase("1")) {
                        ProgressDialog progressDialog = new ProgressDialog(EAR_MainActivity.this);
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage("Showing Ads...");
                        progressDialog.show();
                        // On-demand interstitial in front of the location sharing screen.
                        InterstitialAd.load(EAR_MainActivity.this, fullscreen_main, ConsentSDK.getAdRequest(EAR_MainActivity.this), new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        MyApplication.needToShow = false;
                                        EAR_HelperResizer.loadInterstitial(getApplicationContext());
                                        startActivity(new Intent(mContext, EAR_LocationSharingActivity.class));
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        MyApplication.needToShow = false;
                                        EAR_HelperResizer.loadInterstitial(getApplicationContext());
                                        startActivity(new Intent(mContext, EAR_LocationSharingActivity.class));
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {

                                    }
                                });
                                MyApplication.needToShow = true;
                                interstitialAd.show(EAR_MainActivity.this);
                                if (progressDialog.isShowing())
                                    progressDialog.dismiss();
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                if (progressDialog.isShowing())
                                    progressDialog.dismiss();
                                EAR_HelperResizer.loadInterstitial(getApplicationContext());
                                startActivity(new Intent(mContext, EAR_LocationSharingActivity.class));
                            }
                        });
                    } else {
                        EAR_HelperResizer.loadInterstitial(getApplicationContext());
                        startActivity(new Intent(mContext, EAR_LocationSharingActivity.class));
                    }
                }
            } catch (Exception e) {
                // Fallback navigation to location sharing.
                EAR_HelperResizer.loadInterstitial(getApplicationContext());
                startActivity(new Intent(mContext, EAR_LocationSharingActivity.class));
            }
        } else if (destination == 3) {
            try {
                if (interstitialAd != null && !fullscreen_main.equalsIgnoreCase("11")) {
                    MyApplication.needToShow = true;
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            MyApplication.needToShow = false;
                            EAR_HelperResizer.loadInterstitial(getApplicationContext());
                            startActivity(new Intent(mContext, EAR_LiveWeatherActivity.class));
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            MyApplication.needToShow = false;
                            EAR_HelperResizer.loadInterstitial(getApplicationContext());
                            startActivity(new Intent(mContext, EAR_LiveWeatherActivity.class));
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            interstitialAd = null;
                        }
                    });
                    interstitialAd.show(EAR_MainActivity.this);
                } else {
                    if (!fullscreen_main.equalsIgnoreCase("11") && ads_loading_flg.equalsIgnoreCase("1")) {
                        ProgressDialog progressDialog = new ProgressDialog(EAR_MainActivity.this);
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage("Showing Ads...");
                        progressDialog.show();
                        // On-demand interstitial in front of the weather screen.
                        InterstitialAd.load(EAR_MainActivity.this, fullscreen_main, ConsentSDK.getAdRequest(EAR_MainActivity.this), new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        MyApplication.needToShow = false;
                                        EAR_HelperResizer.loadInterstitial(getApplicationContext());
                                        startActivity(new Intent(mContext, EAR_LiveWeatherActivity.class));
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        MyApplication.needToShow = false;
                                        EAR_HelperResizer.loadInterstitial(getApplicationContext());
                                        startActivity(new Intent(mContext, EAR_LiveWeatherActivity.class));
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {

                                    }
                                });
                                MyApplication.needToShow = true;
                                interstitialAd.show(EAR_MainActivity.this);
                                if (progressDialog.isShowing())
                                    progressDialog.dismiss();
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                if (progressDialog.isShowing())
                                    progressDialog.dismiss();
                                EAR_HelperResizer.loadInterstitial(getApplicationContext());
                                startActivity(new Intent(mContext, EAR_LiveWeatherActivity.class));
                            }
                        });
                    } else {
                        EAR_HelperResizer.loadInterstitial(getApplicationContext());
                        startActivity(new Intent(mContext, EAR_LiveWeatherActivity.class));
                    }
                }
            } catch (Exception e) {
                // Fallback navigation to the weather screen.
                EAR_HelperResizer.loadInterstitial(getApplicationContext());
                startActivity(new Intent(mContext, EAR_LiveWeatherActivity.class));
            }
        }
    }

    /**
     * Passes fixed width and height pairs for each view to EAR_HelperResizer.setSize.
     * getheightandwidth is called first with the context, so it must keep that place ahead of the
     * setSize calls. Every tile shares 552 by 352, the live cam button uses 1080 by 232, and the
     * button background uses 1080 by 1574.
     */
    private void resize() {
        EAR_HelperResizer.getheightandwidth(mContext);
        // The back icon is the only call with the extra true argument.
        EAR_HelperResizer.setSize(ic_back, 90, 90, true);
        EAR_HelperResizer.setSize(ic_livecam, 1080, 232);
        EAR_HelperResizer.setSize(ic_allcam, 552, 352);
        EAR_HelperResizer.setSize(ic_allcat, 552, 352);
        EAR_HelperResizer.setSize(ic_livesatellite, 552, 352);
        EAR_HelperResizer.setSize(ic_altitude, 552, 352);
        EAR_HelperResizer.setSize(ic_mylocation, 552, 352);
        EAR_HelperResizer.setSize(ic_distancefind, 552, 352);
        EAR_HelperResizer.setSize(ic_locationshare, 552, 352);
        EAR_HelperResizer.setSize(ic_liveweather, 552, 352);
        EAR_HelperResizer.setSize(ic_levelmeter, 552, 352);
        EAR_HelperResizer.setSize(ic_sensor, 552, 352);
        // button_bg is looked up here directly and is not kept in a field.
        EAR_HelperResizer.setSize(findViewById(R.id.button_bg), 1080, 1574);
    }

    /**
     * Replaces the default back handling: every path ends in finish, and super.onBackPressed is
     * never called. When an ad shows, finish runs only after it is dismissed or fails.
     */
    @Override
    public void onBackPressed() {
        try {
            // Uses the same shared preloaded field as the menu buttons but gates it on
            // fullscreen_main_back, the unit that ad was loaded with. If a button has already used
            // the ad, this goes to the on-demand branch.
            if (interstitialAd != null && !fullscreen_main_back.equalsIgnoreCase("11")) {
                MyApplication.needToShow = true;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        MyApplication.needToShow = false;
                        finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        MyApplication.needToShow = false;
                        finish();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clears the field once shown, the same rule as the navigation handlers.
                        interstitialAd = null;
                    }
                });
                interstitialAd.show(EAR_MainActivity.this);
            } else {
                // The on-demand back ad uses fullscreen_main_back and depends on
                // ads_loading_flg_all, not the ads_loading_flg flag the menu buttons check.
                if (!fullscreen_main_back.equalsIgnoreCase("11") && ads_loading_flg_all.equalsIgnoreCase("1")) {
                    ProgressDialog progressDialog = new ProgressDialog(EAR_MainActivity.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Showing Ads...");
                    progressDialog.show();
                    // The loaded ad stays local; dismissing or failing to show it finishes the
                    // activity.
                    InterstitialAd.load(EAR_MainActivity.this, fullscreen_main_back, ConsentSDK.getAdRequest(EAR_MainActivity.this), new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    MyApplication.needToShow = false;
                                    finish();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    MyApplication.needToShow = false;
                                    finish();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {

                                }
                            });
                            MyApplication.needToShow = true;
                            interstitialAd.show(EAR_MainActivity.this);
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();
                            // A failed load finishes at once after closing the dialog.
                            finish();
                        }
                    });
                } else {
                    finish();
                }
            }
        } catch (Exception e) {
            // Any exception while handling ads still closes the screen.
            finish();
        }
    }

    /**
     * Layout container the banner AdView is added to; bound in loadBanner.
     */
    private FrameLayout adContainerView;
    /**
     * Created in loadBanner for the banner_main unit; nothing else in this class reads it.
     */
    AdView adView;

    /**
     * Builds the banner in code: the unit id is set, the view is placed in ad_view_container, the
     * adaptive size is set, and only then is an ad requested. AdView needs its unit id and size
     * before loadAd is called.
     */
    private void loadBanner() {
        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(banner_main);
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        // Reserves space by setting the layADs height to the banner's dp height passed through
        // EAR_HelperResizer.convertDpToPixel with this activity.
        findViewById(R.id.layADs).getLayoutParams().height = (int) EAR_HelperResizer.convertDpToPixel(adSize.getHeight(), this);
        // The same ConsentSDK request builder used for the interstitials.
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        adView.loadAd(adRequest);
    }

    /**
     * Works out the screen width in dp for an anchored adaptive banner in the current orientation.
     * Worked example: 1080 px wide at density 2.75 gives 1080 / 2.75 = 392.7, cast down to 392 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // The int cast truncates, so the requested width never goes past the real screen width.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Downloads the camera list once per onCreate. The request runs off the main thread, while the
     * dialog, storage and parsing run on the main thread before and after it.
     */
    class get_cam_data extends AsyncTask<Void, Void, Void> {
        /**
         * Created in onPreExecute and dismissed in both exits of onPostExecute.
         */
        ProgressDialog progress_dailog;
        /**
         * Raw response body; it stays null when the request throws, which onPostExecute reads as
         * "nothing to store or parse".
         */
        String responseStr;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress_dailog = new ProgressDialog(EAR_MainActivity.this);
            progress_dailog.setTitle("Fetching Data...");
            progress_dailog.setCancelable(false);
            progress_dailog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                OkHttpClient client = new OkHttpClient().newBuilder().build();
                Request request = new Request.Builder()
                    .url(System.getProperty("camera_data_server", "https://camera-data.example") + "/LiveEarthCamera/LiveEarthCamera.json")
                    .method("GET", null)
                    .build();
                // execute blocks until the response arrives or an IOException is thrown; the HTTP
                // status is not checked, so any body that comes back is kept.
                Response response = client.newCall(request).execute();
                responseStr = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (responseStr != null) {
                    // Saved before parsing, so a body that is not a valid JSON array is still
                    // stored even though the parse below then throws.
                    My_Database.add_array_list_in_sp(EAR_MainActivity.this, responseStr);
                    // Expects a top-level JSON array; anything else throws JSONException and goes
                    // to the catch.
                    JSONArray jsonArray = new JSONArray(responseStr);
                    for (int a = 0; a < jsonArray.length(); a++) {
                        // Each object must carry all seven string keys, including "longtitude"
                        // spelled as written. A missing key throws and stops the loop, and the
                        // models added before it are kept.
                        onlineData_models.add(new OnlineData_Model(jsonArray.getJSONObject(a).getString("id"),
                            jsonArray.getJSONObject(a).getString("fav"), jsonArray.getJSONObject(a).getString("area_name"),
                            jsonArray.getJSONObject(a).getString("category"), jsonArray.getJSONObject(a).getString("lat"),
                            jsonArray.getJSONObject(a).getString("longtitude"), jsonArray.getJSONObject(a).getString("video_url")));
                    }
                }
                // Dismissed on the normal path, including when responseStr is null.
                progress_dailog.dismiss();
            } catch (JSONException e) {
                e.printStackTrace();
                // Dismissed again on parse failure so the non-cancelable dialog never stays on
                // screen.
                progress_dailog.dismiss();
            }
        }
    }
}
