/*
 * Shows every stored camera in a two-column grid, with an anchored adaptive banner ad below.
 * onCreate runs init, resize and loadBanner in that order. init parses the JSON array string
 * returned by My_Database.get_arralist_from_sp into OnlineData_Model entries and hands them to
 * EAR_AllCamsAdapter. resize sizes the back button and the top bar, and loadBanner builds and
 * requests the banner. The back button is debounced to one accepted press per 1500 ms and closes
 * the activity.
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
import com.pelbebex.liveearthcamera.DBHelper.DB_Model;
import com.pelbebex.liveearthcamera.DBHelper.My_Database;
import com.pelbebex.liveearthcamera.R;
import com.pelbebex.liveearthcamera.adapter.EAR_AllCamsAdapter;
import com.pelbebex.liveearthcamera.interfaces.OnFavClick;
import com.pelbebex.liveearthcamera.model.FavdataModel;
import com.pelbebex.liveearthcamera.model.OnlineData_Model;
import com.pelbebex.liveearthcamera.utils.EAR_HelperResizer;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class EAR_AllCamsActivity extends AppCompatActivity implements OnFavClick {
    ImageView ic_back;
    RecyclerView cams_RecyclerView;
    ProgressDialog progressDialog;
    Context mContext;
    ArrayList<String> id_arry, area_arry, cat_arry, lat_arry, longtitude_arry, url_arry, fav_arry;
    int pos;
    EAR_AllCamsAdapter adapter;
    static My_Database dbHepler;
    ArrayList<DB_Model> camfavlist = new ArrayList<>();
    ArrayList<DB_Model> favCamList = new ArrayList<>();
    Cursor cursor;
    String favlist;
    String TABLE_NAME = "cam";
    ArrayList<OnlineData_Model> onlineData_models = new ArrayList<>();
    ArrayList<FavdataModel> favdataModels = new ArrayList<>();
    /**
     * Elapsed-realtime stamp of the last accepted back press. Starting at 0 lets the first press
     * through once the device has been up longer than 1.5 seconds.
     */
    private long mLastClickTime = 0;
    private FrameLayout adContainerView;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ear_activity_all_cams);
        mContext = EAR_AllCamsActivity.this;

        // Must run before resize, which passes ic_back. That field is only assigned in init, so
        // reversing the calls would hand resize a null view.
        init();

        resize();

        loadBanner();



        // Static flag shared with the other camera screens. This screen sets 1, while
        // EAR_CamsCategoryActivity and EAR_CategoryCamActivity set 0.
        EAR_HelperResizer.showStatus = 1;

    }

    private void init() {
        ic_back = findViewById(R.id.ic_back);
        cams_RecyclerView = findViewById(R.id.cams_recy);
        cams_RecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("Fetching Cams...");
        progressDialog.setCancelable(false);
        // The parse below runs synchronously in this method. The dialog is dismissed at the end of
        // the same method whether the parse succeeds or throws.
        progressDialog.show();
        area_arry = new ArrayList<>();
        url_arry = new ArrayList<>();
        cat_arry = new ArrayList<>();
        lat_arry = new ArrayList<>();
        longtitude_arry = new ArrayList<>();
        id_arry = new ArrayList<>();
        fav_arry = new ArrayList<>();

        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A press within 1500 ms of the last accepted one is dropped without updating the
                // stamp. For example, after a press accepted at 10000 ms, a press at 11000 ms is
                // ignored, and one at 11600 ms is accepted and becomes the new stamp.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                onBackPressed();
            }
        });
        try {
            // Any JSONException, including a missing key in one entry, skips the adapter setup.
            JSONArray main = new JSONArray(My_Database.get_arralist_from_sp(EAR_AllCamsActivity.this));
            // Entries are added in array order, so the grid shows cams in stored order, and an
            // empty array gives an empty grid. If one entry throws, the entries already parsed
            // stay in onlineData_models, but no adapter is attached.
            for (int i = 0; i < main.length(); i++) {
                onlineData_models.add(new OnlineData_Model(
                        main.getJSONObject(i).getString("id")
                        , main.getJSONObject(i).getString("fav")
                        , main.getJSONObject(i).getString("area_name")
                        , main.getJSONObject(i).getString("category")
                        , main.getJSONObject(i).getString("lat")
                        , main.getJSONObject(i).getString("longtitude")
                        , main.getJSONObject(i).getString("video_url")));
            }
            adapter = new EAR_AllCamsAdapter(EAR_AllCamsActivity.this, onlineData_models);
            cams_RecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Placed outside the try, so the dialog closes both on success and after a caught
        // JSONException.
        progressDialog.dismiss();
    }

    public void setData() {

    }

    private void resize() {
        EAR_HelperResizer.getheightandwidth(mContext);
        EAR_HelperResizer.setSize(ic_back, 90, 90, true);
        EAR_HelperResizer.setHeight(1080);

        EAR_HelperResizer.setHeight(mContext, findViewById(R.id.topbar), 150);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadBanner() {
        adContainerView = findViewById(R.id.ad_view_container);// Create a new ad view.
        adView = new AdView(this);
        adView.setAdUnitId(EAR_SplashActivity.banner_AllCmas);
        adContainerView.addView(adView);
        // Initiate a generic request to load it with an ad.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        // The container's height is set to the banner height, converted from dp to pixels, before
        // loadAd is called, so the layout reserves the banner's space.
        findViewById(R.id.layADs).getLayoutParams().height = (int) EAR_HelperResizer.convertDpToPixel(adSize.getHeight(), EAR_AllCamsActivity.this);
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Width in dp, truncated. A 1080 px wide display at density 2.75 gives 392.72, so a 392 dp
        // banner is requested for the current orientation.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Favorite callbacks reach this activity through OnFavClick but change nothing here.
     */
    @Override
    public void onFav(String id, String fav, String area, String category, String lat, String longtit, int pos) {
    }

    /**
     * Finishes directly without calling super, so the screen closes with no ad step.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
