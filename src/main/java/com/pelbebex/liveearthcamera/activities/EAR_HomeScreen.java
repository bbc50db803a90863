/*
 * Runs the home screen: it binds and scales the menu buttons, asks for storage and location
 * permissions, and loads one native ad into a prebuilt NativeAdView. The buttons share a 1500 ms
 * debounce through mLastClickTime and open the main screen, a share sheet, the store page or the
 * privacy policy. If any requested permission is refused, the activity finishes, and Back opens
 * EAR_ExitActivity instead of closing. The ad path is initNativeAdvanceAds, which wires the view's
 * asset slots, then loadNativeAds, whose callback fills those slots through populateNativeAdView.
 */
package com.pelbebex.liveearthcamera.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.pelbebex.liveearthcamera.DBHelper.My_Database;
import com.pelbebex.liveearthcamera.R;
import com.pelbebex.liveearthcamera.utils.EAR_HelperResizer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;

public class EAR_HomeScreen extends AppCompatActivity {

    ImageView iv_title, ic_start, iv_share, iv_rate, iv_pp, logo;
    Context mContext;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int MULTIPLE_PERMISSIONS = 10;
    private My_Database mDBHelper;
    /**
     * One timestamp is shared by all four buttons, so an accepted tap on any of them blocks every
     * other button for 1500 ms.
     */
    private long mLastClickTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ear_activity_home_screen);
        mContext = EAR_HomeScreen.this;
        init();
        resize();
        // The permission dialog is asynchronous, so the listeners and the ad load below run
        // without waiting for the user's answer.
        checkPermissions();
        clickListener();

        // The ad container starts as GONE and becomes visible only when an ad is delivered.
        flNativeAds = findViewById(R.id.flNativeAds);
        flNativeAds.setVisibility(View.GONE);
        initNativeAdvanceAds();

    }

    private void init() {
        iv_title = findViewById(R.id.iv_title);
        ic_start = findViewById(R.id.ic_start);
        iv_share = findViewById(R.id.iv_share);
        iv_rate = findViewById(R.id.iv_rate);
        iv_pp = findViewById(R.id.iv_pp);
        logo = findViewById(R.id.logo);

    }

    private void resize() {
        EAR_HelperResizer.getheightandwidth(mContext);
        EAR_HelperResizer.setSize(iv_title, 782, 104);
        EAR_HelperResizer.setSize(ic_start, 608, 188);
        EAR_HelperResizer.setSize(logo, 1080, 1316, true);
        EAR_HelperResizer.setSize(iv_share, 94, 94, true);
        EAR_HelperResizer.setSize(iv_rate, 94, 94, true);
        EAR_HelperResizer.setSize(iv_pp, 94, 94, true);
    }

    private void clickListener() {
        ic_start.setOnClickListener(v -> {
            // For example, start tapped at 5000 ms followed by share at 6000 ms gives 1000 < 1500,
            // so the share tap is ignored.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            startActivity(new Intent(mContext, EAR_MainActivity.class)
            );
        });
        iv_share.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            // The shared text combines the app name with a web store link built from this app's
            // package name.
            String sAux = "See " + getString(R.string.app_name) + " from -  ";
            sAux = sAux + "https://play.google.com/store/apps/details?id=" + getPackageName();
            sendIntent.putExtra(Intent.EXTRA_TEXT, sAux);
            startActivity(Intent.createChooser(sendIntent, "Share Application"));
        });
        iv_rate.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            try {

                // Tries the market: scheme first. If no activity handles it, startActivity throws
                // and the catch opens the web page instead.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                startActivity(new Intent(Intent.ACTION_VIEW, uri));

            } catch (Exception e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        });
        iv_pp.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            startActivity(new Intent(mContext, EAR_PrivacyPolicy.class));
        });

    }

    private void checkPermissions() {
        String[] PERMISSIONS = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        // Runtime permission requests apply from API 23 on; on 22 and below they are granted at
        // install, so nothing is requested here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(PERMISSIONS, MULTIPLE_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS: {
                // An empty result array means the request was interrupted, and it is handled like
                // a denial.
                if (grantResults.length > 0) {
                    for (int grantResult : grantResults) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            // A single denied permission closes the screen; break stops checking
                            // after the first one.
                            finish();
                            break;
                        }
                    }
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish this activity. It starts the exit screen on top, and that screen
        // ends the task with finishAffinity.
        startActivity(new Intent(mContext, EAR_ExitActivity.class));
    }

    //Native Advance Ads Code
    private FrameLayout flNativeAds;
    private AdLoader adLoader;
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    public NativeAdView nativeAdView;

    private void initNativeAdvanceAds() {
        // Registers each asset view with the NativeAdView so populateNativeAdView can read them
        // back through the getters. This must happen before any ad arrives.
        nativeAdView =  findViewById(R.id.ad_view);
        nativeAdView.setMediaView(nativeAdView.findViewById(R.id.ad_media));
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));

        loadNativeAds();
    }

    private void loadNativeAds() {
        // The logo is hidden while the ad loads and shown again only in onAdFailedToLoad; a
        // successful load leaves it hidden.
        findViewById(R.id.logo).setVisibility(View.INVISIBLE);
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        // The ad unit id is read from the static EAR_SplashActivity.nativeid_home.
        adLoader = new AdLoader.Builder(EAR_HomeScreen.this, EAR_SplashActivity.nativeid_home)
                .withAdListener(new AdListener(){
                    @Override
                    public void onAdFailedToLoad(LoadAdError i) {
                        super.onAdFailedToLoad(i);
                        findViewById(R.id.logo).setVisibility(View.VISIBLE);
                    }
                })
                .withNativeAdOptions(adOptions)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                        // The view is filled only once the loader reports it has finished loading.
                        if (!adLoader.isLoading()) {
                            flNativeAds.setVisibility(View.VISIBLE);
                            populateNativeAdView(nativeAd, nativeAdView);
                        }
                    }
                }).build();
        // The ad request is built by ConsentSDK.getAdRequest for this activity.
        adLoader.loadAd(ConsentSDK.getAdRequest(this));
    }

    private void populateNativeAdView(NativeAd nativeAd, NativeAdView nativeAdView) {
        final VideoController vc = nativeAd.getMediaContent().getVideoController();
        // The callback only calls the default onVideoEnd, so a finished video changes nothing
        // here.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
        ((Button) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        NativeAd.Image icon = nativeAd.getIcon();

        // Icon, star rating and advertiser are optional and may be null. A null asset is hidden
        // with INVISIBLE, which keeps its space; otherwise it is filled and shown.
        if (icon == null) {
            nativeAdView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) nativeAdView.getIconView()).setImageDrawable(icon.getDrawable());
            nativeAdView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getStarRating() == null) {
            nativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) nativeAdView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            nativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            nativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) nativeAdView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            nativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // Called last, after every asset view is filled, so the ad is tied to the view in its
        // complete state.
        nativeAdView.setNativeAd(nativeAd);
    }
}
