/*
 * Shows a satellite map that jumps, once, to the device's location at zoom 16 and drops a marker
 * there. init asks the map fragment for the map. onMapReady stores it in mMap, sets satellite mode
 * and, with location permission, uses a cached fix or registers for updates. onLocationChanged
 * stops updates and places the marker only while mCurrLocationMarker is null. The zoom buttons
 * animate the camera once the map exists.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.pelbebex.liveearthcamera.R;
import com.pelbebex.liveearthcamera.utils.EAR_HelperResizer;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Satellite map centred at zoom 16 on the device's location, with a marker there and zoom buttons.
 */
public class EAR_SateliteViewActivity extends AppCompatActivity implements OnMapReadyCallback, LocationListener {
    Context mContext;
    /**
     * Null until onMapReady, so the zoom buttons check it first.
     */
    public GoogleMap mMap;
    ImageView ic_back, ic_zoomin, ic_zoomout;
    LocationManager locationManager;
    /**
     * Doubles as the flag that the first fix has been shown.
     */
    Marker mCurrLocationMarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ear_activity_satelite_view);
        mContext = this;

        init();
        resize();
    }

    private void init() {
        ic_back = findViewById(R.id.ic_back);
        ic_zoomin = findViewById(R.id.ic_zoomin);
        ic_zoomout = findViewById(R.id.ic_zoomout);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);

        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ic_zoomin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the map is ready does nothing.
                if (mMap != null) {
                    mMap.animateCamera(CameraUpdateFactory.zoomIn());
                }
            }
        });
        ic_zoomout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMap != null) {
                    mMap.animateCamera(CameraUpdateFactory.zoomOut());
                }
            }
        });
    }

    private void resize() {
        EAR_HelperResizer.getheightandwidth(mContext);
        EAR_HelperResizer.setSize(ic_back, 90, 90, true);
        // Without sameRatio, width and height scale separately: on a 1080 x 2340 screen the zoom
        // buttons become 150 x 182.
        EAR_HelperResizer.setSize(ic_zoomin, 150, 150, false);
        EAR_HelperResizer.setSize(ic_zoomout, 150, 150, false);
        // Must come before the top bar is sized, which gives it screen height * 150 / 1080.
        EAR_HelperResizer.setHeight(1080);
        EAR_HelperResizer.setHeight(mContext, findViewById(R.id.topbar), 150);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;
        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        // Without permission the map stays in satellite mode at its default camera, with no
        // marker.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // A cached fix is shown at once; without one, the first fix of any enabled provider is.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                onLocationChanged(location);
                return;
            }
        }
        for (String provider : locationManager.getProviders(true)) {
            // Fixes are asked for only here, after mMap is set, so onLocationChanged always has a
            // map to draw on.
            locationManager.requestLocationUpdates(provider, 1000, 0, this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Unregisters on the first fix; later moves of the device do not move the marker.
        locationManager.removeUpdates(this);
        // Only the first fix is shown; the same fix may also come through a second provider.
        if (mCurrLocationMarker == null) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            mCurrLocationMarker = mMap.addMarker(new MarkerOptions().position(latLng));
            // Zoom 16 centred on the fix; moveCamera jumps there without animation.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        }
    }

    @Override
    protected void onDestroy() {
        // Covers leaving before any fix arrived, when the requests from onMapReady are still
        // active.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }
}
