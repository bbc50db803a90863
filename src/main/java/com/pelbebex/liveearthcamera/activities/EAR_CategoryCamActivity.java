/*
 * Lists the stored cameras whose category equals the category_name intent extra, in a two-column
 * grid with a banner ad, and may show an interstitial ad before closing on back. onCreate first
 * starts loading an interstitial into a static field, then parses and filters the stored JSON
 * array, sizes the views, loads the banner and sets the header. onBackPressed takes one of three
 * paths: show the cached interstitial and finish when it ends, load one on demand behind a
 * progress dialog and finish when it ends or fails, or finish at once. MyApplication.needToShow is
 * set true just before an interstitial is shown and false when it is dismissed or fails to show.
 */
package com.pelbebex.liveearthcamera.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.pelbebex.liveearthcamera.DBHelper.DB_Model;
import com.pelbebex.liveearthcamera.DBHelper.My_Database;
import com.pelbebex.liveearthcamera.R;
import com.pelbebex.liveearthcamera.adapter.EAR_CamsAdapter_Category;
import com.pelbebex.liveearthcamera.interfaces.OnFavClick;
import com.pelbebex.liveearthcamera.model.OnlineData_Model;
import com.pelbebex.liveearthcamera.utils.EAR_HelperResizer;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class EAR_CategoryCamActivity extends AppCompatActivity implements OnFavClick {
    ImageView ic_back;
    RecyclerView cams_recy;
    ProgressDialog dialog;
    Context mContext;
    ArrayList<String> id_arry, area_arry, cat_arry, lat_arry, longtitude_arry, url_arry, fav_arry;
    ArrayList<DB_Model> camfavlist = new ArrayList<>();
    EAR_CamsAdapter_Category ear_camsAdapter_category;
    ArrayList<OnlineData_Model> onlineData_models = new ArrayList<>();
    private long mLastClickTime = 0;
    private FrameLayout adContainerView;
    AdView adView;
    /**
     * Static, so a loaded ad outlives this activity instance and can be used by a later one. The
     * load callback sets it, and it is cleared when a load fails or an ad is shown.
     */
    public static InterstitialAd interstitialAd;


    /**
     * Does nothing when an ad is already cached or when fullscreen_all_cams equals "11", ignoring
     * case. The load completes asynchronously, so interstitialAd can still be null when the user
     * presses back.
     */
    public void loadInterstitial() {
        if (interstitialAd == null) {
            if (!EAR_SplashActivity.fullscreen_all_cams.equalsIgnoreCase("11")) {
                InterstitialAd.load(mContext, EAR_SplashActivity.fullscreen_all_cams, ConsentSDK.getAdRequest(mContext), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitial) {
                        interstitialAd = interstitial;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load leaves the cache empty, so the next call to
                        // loadInterstitial, in a later instance, tries again.
                        interstitialAd = null;
                    }
                });
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ear_activity_category_cam);
        mContext = EAR_CategoryCamActivity.this;
        // Called before init, so the ad request is already running while the JSON is parsed and
        // the views are set up.
        loadInterstitial();
        init();
        resize();
        loadBanner();
        ((TextView) findViewById(R.id.header_text)).setText(getIntent().getStringExtra("category_name"));
        EAR_HelperResizer.showStatus = 0;
    }

    private void init() {
        ic_back = findViewById(R.id.ic_back);
        cams_recy = findViewById(R.id.cams_recy);
        cams_recy.setLayoutManager(new GridLayoutManager(mContext, 2));
        dialog = new ProgressDialog(mContext);
        dialog.setMessage("Fetching Cams...");
        dialog.setCancelable(false);
        dialog.show();
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A press within 1500 ms of the last accepted one is dropped without moving the
                // stamp, so a double tap on the icon calls onBackPressed once.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                onBackPressed();
            }
        });
        try {
            // The stored array is scanned in full, and only matching entries are kept, in their
            // stored order.
            JSONArray main = new JSONArray(My_Database.get_arralist_from_sp(EAR_CategoryCamActivity.this));
            for (int i = 0; i < main.length(); i++) {
                // Callers must pass the category_name extra: getStringExtra returns null when it
                // is absent, and equals would then throw. The match is exact and case-sensitive,
                // so an extra of "Beach" keeps "Beach" but not "beach".
                if (getIntent().getStringExtra("category_name").equals(main.getJSONObject(i).getString("category"))) {
                    onlineData_models.add(new OnlineData_Model(
                            main.getJSONObject(i).getString("id")
                            , main.getJSONObject(i).getString("fav")
                            , main.getJSONObject(i).getString("area_name")
                            , main.getJSONObject(i).getString("category")
                            , main.getJSONObject(i).getString("lat")
                            , main.getJSONObject(i).getString("longtitude")
                            , main.getJSONObject(i).getString("video_url")));
                }
            }
            // Reached only when no JSONException is thrown during the scan. A category with no
            // matching entries yields an empty grid.
            ear_camsAdapter_category = new EAR_CamsAdapter_Category(EAR_CategoryCamActivity.this, onlineData_models);
            cams_recy.setAdapter(ear_camsAdapter_category);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Dismissed on both paths, since the work above is synchronous.
        dialog.dismiss();
    }

    private void resize() {
        EAR_HelperResizer.getheightandwidth(mContext);
        EAR_HelperResizer.setSize(ic_back, 90, 90, true);
        EAR_HelperResizer.setHeight(1080);
        EAR_HelperResizer.setHeight(mContext, findViewById(R.id.topbar), 150);
    }

    @Override
    public void onFav(String id, String fav, String area, String category, String lat, String longtit, int pos) {

    }


    /**
     * Always ends in finish(), either directly or from an ad callback. When an ad is shown, this
     * method returns first, and finish() runs only after the ad is dismissed or fails to show.
     */
    @Override
    public void onBackPressed() {
        try {
            if (interstitialAd != null) {
                // The cached ad was loaded with the fullscreen_all_cams id, but whether it is
                // shown depends on fullscreen_all_cams_back. When that id is "11", the cached ad
                // is left unused and the activity finishes.
                if (!EAR_SplashActivity.fullscreen_all_cams_back.equalsIgnoreCase("11")) {
                    // Set before show() and reset to false in both the dismissed and
                    // failed-to-show callbacks, so it is true only while this interstitial is
                    // pending or on screen.
                    MyApplication.needToShow = true;
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            MyApplication.needToShow = false;
                            // finish() waits for dismissal, so the screen closes only after the ad
                            // has gone.
                            finish();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            MyApplication.needToShow = false;
                            finish();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Clears the static cache once the ad is on screen, so a later
                            // instance loads a new ad rather than showing this one again.
                            interstitialAd = null;
                        }
                    });
                    interstitialAd.show(EAR_CategoryCamActivity.this);
                } else {
                    finish();
                }
            } else if (!EAR_SplashActivity.fullscreen_all_cams_back.equalsIgnoreCase("11")) {
                // An ad is loaded on demand only when ads_loading_flg_all is "1", ignoring case.
                // Any other value finishes right away.
                if (EAR_SplashActivity.ads_loading_flg_all.equalsIgnoreCase("1")) {
                    // Non-cancellable, so the user cannot dismiss it while the on-demand load
                    // runs.
                    ProgressDialog progressDialog = new ProgressDialog(EAR_CategoryCamActivity.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Showing Ads...");
                    progressDialog.show();
                    // Uses the fullscreen_all_cams_back id. The loaded ad arrives as a parameter
                    // that shadows the static field, so it is shown once and never stored in the
                    // cache.
                    InterstitialAd.load(EAR_CategoryCamActivity.this, EAR_SplashActivity.fullscreen_all_cams_back, ConsentSDK.getAdRequest(EAR_CategoryCamActivity.this), new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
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
                            // Set just before show(), as on the cached-ad path, and reset by
                            // either callback above.
                            MyApplication.needToShow = true;
                            interstitialAd.show(EAR_CategoryCamActivity.this);
                            // The dialog closes after show() is called. On a failed load it closes
                            // and the activity finishes with no ad.
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            finish();
                        }
                    });
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } catch (Exception e) {
            finish();
        }
    }

    private void loadBanner() {
        adContainerView = findViewById(R.id.ad_view_container);
        // Create a new ad view.
        adView = new AdView(this);
        adView.setAdUnitId(EAR_SplashActivity.banner_categorycam);
        adContainerView.addView(adView);
        // Initiate a generic request to load it with an ad.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        // Reserves the banner's height in pixels on the container before the ad loads.
        findViewById(R.id.layADs).getLayoutParams().height = (int) EAR_HelperResizer.convertDpToPixel(adSize.getHeight(), EAR_CategoryCamActivity.this);
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Width in dp, truncated. 1440 px at density 3.5 gives 411.43, so a 411 dp banner is
        // requested.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

}
