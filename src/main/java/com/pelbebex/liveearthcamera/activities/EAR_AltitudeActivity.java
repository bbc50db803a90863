/*
 * Shows the device's altitude in metres and feet, with its latitude and longitude. init wires the
 * back button and, if either location permission is granted, shows each enabled provider's cached
 * fix through onLocationChanged and registers this activity for that provider's updates. Every
 * later fix rewrites all four texts, and onDestroy unregisters the listener.
 */
package com.pelbebex.liveearthcamera.activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.pelbebex.liveearthcamera.R;
import com.pelbebex.liveearthcamera.utils.EAR_HelperResizer;

/**
 * Shows the altitude of the device's current fix in metres and feet, with its latitude and
 * longitude, refreshed on every new fix.
 */
public class EAR_AltitudeActivity extends AppCompatActivity implements LocationListener {
    Context mContext;
    ImageView ic_back;
    TextView tv_meter, tv_feet, tv_lat, tv_long;
    LocationManager locationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ear_activity_altitude);
        mContext = this;

        init();
        resize();
    }

    private void init() {
        ic_back = findViewById(R.id.ic_back);
        tv_meter = findViewById(R.id.tv_meter);
        tv_feet = findViewById(R.id.tv_feet);
        tv_lat = findViewById(R.id.tv_lat);
        tv_long = findViewById(R.id.tv_long);

        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // With neither permission granted nothing is registered, so no fix ever reaches the four
        // text views.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // When several providers have a cached fix, the last provider's fix stays on screen until
        // a new fix arrives.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                onLocationChanged(location);
            }
            // Asks for a fix at most every 1000 ms with a minimum distance of 0, so fixes keep
            // coming while the device stands still.
            locationManager.requestLocationUpdates(provider, 1000, 0, this);
        }
    }

    private void resize() {
        EAR_HelperResizer.getheightandwidth(mContext);
        EAR_HelperResizer.setSize(ic_back, 90, 90, true);
        // The reference height must be 1080 before the top bar is sized: a 1920 px high screen
        // gives it 1920 * 150 / 1080 = 266 px.
        EAR_HelperResizer.setHeight(1080);
        EAR_HelperResizer.setHeight(mContext, findViewById(R.id.topbar), 150);
    }

    @Override
    public void onLocationChanged(Location location) {
        double meter = location.getAltitude();
        tv_meter.setText(String.format("%.2f m", meter));
        // 3.28084 feet per metre: 100 m shows as 328.08 ft.
        tv_feet.setText(String.format("%.2f ft", meter * 3.28084));
        tv_lat.setText("Latitude: " + location.getLatitude());
        tv_long.setText("Longitude: " + location.getLongitude());
    }

    @Override
    protected void onDestroy() {
        // Stops the updates registered in init, so fixes are no longer delivered to this destroyed
        // activity.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }
}
