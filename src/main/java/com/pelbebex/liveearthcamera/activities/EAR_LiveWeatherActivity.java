/*
 * Loads the weather_link page for the device's position into a WebView and shows an adaptive
 * banner at the bottom. init shows the first cached fix it finds, or else registers for updates
 * from every enabled provider. onLocationChanged then unregisters and loads the page once, guarded
 * by isLoaded. After init, onCreate sizes the header and loads the banner.
 */
package com.pelbebex.liveearthcamera.activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.pelbebex.liveearthcamera.R;
import com.pelbebex.liveearthcamera.utils.EAR_HelperResizer;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Shows the weather page of the weather_link string for the device's location in a WebView, with
 * a bottom adaptive banner.
 */
public class EAR_LiveWeatherActivity extends AppCompatActivity implements LocationListener {
    WebView webview;
    Context mContext;
    LocationManager locationManager;
    /**
     * Set by the first fix, so the page is loaded only once even if more fixes reach the listener.
     */
    boolean isLoaded;
    private FrameLayout adContainerView;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ear_activity_live_weather);
        mContext = this;
        init();

        findViewById(R.id.ic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        EAR_HelperResizer.getheightandwidth(mContext);
        EAR_HelperResizer.setSize(findViewById(R.id.ic_back), 90, 90, true);
        EAR_HelperResizer.setHeight(1080);
        EAR_HelperResizer.setHeight(mContext, findViewById(R.id.topbar), 150);

        // The banner is built in code, so ad_view_container only needs to be an empty FrameLayout
        // in the layout.
        loadBanner();
    }

    private void init() {
        webview = findViewById(R.id.webview);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // A cached fix loads the page at once; without one, the first fix of any enabled provider does.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                onLocationChanged(location);
                return;
            }
        }
        for (String provider : locationManager.getProviders(true)) {
            locationManager.requestLocationUpdates(provider, 1000, 0, this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // The first fix is enough for this screen, so all further updates are stopped before the
        // page loads.
        locationManager.removeUpdates(this);
        // Only the first fix is shown; the same fix may also come through a second provider.
        if (!isLoaded) {
            isLoaded = true;
            // weather_link is used as a format string, filled with the latitude first and the
            // longitude second.
            webview.loadUrl(getString(R.string.weather_link, location.getLatitude(), location.getLongitude()));
        }
    }

    private void loadBanner() {
        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(EAR_SplashActivity.banner_Liveweather);
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        // ConsentSDK builds the ad request for this activity.
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The adaptive banner wants its width in dp: a 1080 px wide screen at density 2.75 gives
        // 392.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    protected void onDestroy() {
        // Also covers the case where no fix arrived before the screen was left, when the update
        // requests from init are still active.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }
}
