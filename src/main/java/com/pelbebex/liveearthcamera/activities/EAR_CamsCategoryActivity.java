/*
 * Shows a fixed list of ten camera categories, each a drawable and a label, in a two-column grid
 * through EAR_CategoryAdapter, with an anchored adaptive banner ad below. onCreate runs init,
 * resize and loadBanner in that order. init must come first because resize uses the back button
 * view that init finds. Nothing is read from storage here: the list is built in code. The back
 * button is debounced to one accepted press per 1500 ms.
 */
package com.pelbebex.liveearthcamera.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.pelbebex.liveearthcamera.R;
import com.pelbebex.liveearthcamera.adapter.EAR_CategoryAdapter;
import com.pelbebex.liveearthcamera.model.Catagorylist_Model;
import com.pelbebex.liveearthcamera.utils.EAR_HelperResizer;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class EAR_CamsCategoryActivity extends AppCompatActivity {
    ImageView ic_back;
    ArrayList<String> catArry;
    ArrayList<Integer> cat_imgs;
    Context mContext;
    RecyclerView catRecyclerView;
    ArrayList<Catagorylist_Model> catagorylist_models = new ArrayList<>();
    ProgressDialog dialog;
    Cursor cursor;
    private long mLastClickTime = 0;
    private FrameLayout adContainerView;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ear_activity_cams_category);
        mContext = EAR_CamsCategoryActivity.this;
        init();
        resize();
        loadBanner();
        // Static flag shared with the other camera screens. This screen and
        // EAR_CategoryCamActivity set 0, and EAR_AllCamsActivity sets 1.
        EAR_HelperResizer.showStatus = 0;
    }

    private void init() {
        ic_back = findViewById(R.id.ic_back);
        catRecyclerView = findViewById(R.id.cat_recy);
        catRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        dialog = new ProgressDialog(mContext);
        dialog.setMessage("Fetching Cams Categories...");
        dialog.setCancelable(false);
        // Nothing asynchronous happens before the dismissal at the end of init, so the dialog
        // closes within this same call.
        dialog.show();
        catArry = new ArrayList<>();
        cat_imgs = new ArrayList<>();
        // Clearing first keeps the list at exactly these ten entries. Their order here is the
        // order the grid shows.
        catagorylist_models.clear();
        // EAR_CategoryCamActivity keeps a cam only when its stored category equals its
        // category_name extra exactly, case included. Whatever label reaches that extra must
        // therefore match the stored category strings.
        catagorylist_models.add(new Catagorylist_Model(R.drawable.new_beach_state_pressed, "Beach"));
        catagorylist_models.add(new Catagorylist_Model(R.drawable.new_streetview_state_pressed, "City"));
        catagorylist_models.add(new Catagorylist_Model(R.drawable.new_sea_state_pressed, "Sea"));
        catagorylist_models.add(new Catagorylist_Model(R.drawable.new_airport_state_pressed, "Airpot"));
        catagorylist_models.add(new Catagorylist_Model(R.drawable.new_traffic_state_pressed, "Traffic"));
        catagorylist_models.add(new Catagorylist_Model(R.drawable.new_boat_state_pressed, "Boats"));
        catagorylist_models.add(new Catagorylist_Model(R.drawable.new_animal_state_pressed, "Animals"));
        catagorylist_models.add(new Catagorylist_Model(R.drawable.new_business_state_pressed, "Business"));
        catagorylist_models.add(new Catagorylist_Model(R.drawable.new_bridge_state_pressed, "Bridge"));
        catagorylist_models.add(new Catagorylist_Model(R.drawable.new_garden_state_pressed, "Garden"));

        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same debounce as the other camera screens: a press within 1500 ms of the last
                // accepted one is ignored and leaves the stamp unchanged.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                onBackPressed();
            }
        });
        // The adapter is created after the list is complete, so it starts with all ten entries and
        // needs no change notification.
        catRecyclerView.setAdapter(new EAR_CategoryAdapter(mContext, catagorylist_models));
        dialog.dismiss();
    }

    private void resize() {
        EAR_HelperResizer.getheightandwidth(mContext);
        EAR_HelperResizer.setSize(ic_back, 90, 90, true);
        EAR_HelperResizer.setHeight(1080);
        EAR_HelperResizer.setHeight(mContext, findViewById(R.id.topbar), 150);
    }

    private void loadBanner() {
        adContainerView = findViewById(R.id.ad_view_container);
        // Create a new ad view.
        adView = new AdView(this);
        adView.setAdUnitId(EAR_SplashActivity.banner_cmascategory);
        adContainerView.addView(adView);
        // Initiate a generic request to load it with an ad.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        // Sizes the ad container to the banner's height in pixels before loadAd, so the layout
        // reserves space for the banner.
        findViewById(R.id.layADs).getLayoutParams().height = (int) EAR_HelperResizer.convertDpToPixel(adSize.getHeight(), EAR_CamsCategoryActivity.this);
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Width in dp, truncated toward zero. A 720 px display at density 2.0 gives a 360 dp
        // banner.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Defers to the default back behaviour. The two cam list screens instead call finish()
     * directly or after an interstitial.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
