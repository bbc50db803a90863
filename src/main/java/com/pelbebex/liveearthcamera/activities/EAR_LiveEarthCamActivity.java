/*
 * Shows a map with a pin at each camera location read from a JSON array that
 * My_Database.get_arralist_from_sp returns, and opens the video screen when a pin's info window is
 * tapped. init parses that array into parallel lists of latitude, longitude, id and URL strings,
 * then requests the map asynchronously. onMapReady later turns on the my-location layer when
 * location permission is held, places the pins, and wires marker and info-window clicks. Before
 * starting EAR_LiveCamVideoViewActivity it writes a value cut from Constants.vid_url into
 * Constants.play_vid_url, which that activity loads.
 */
package com.pelbebex.liveearthcamera.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.pelbebex.liveearthcamera.DBHelper.My_Database;
import com.pelbebex.liveearthcamera.R;
import com.pelbebex.liveearthcamera.adapter.EAR_MarkerInfoWindowAdapter;
import com.pelbebex.liveearthcamera.utils.Constants;
import com.pelbebex.liveearthcamera.utils.EAR_HelperResizer;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class EAR_LiveEarthCamActivity extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * After the marker loop this holds only the last pin added.
     */
    Marker mCurrLocationMarker;
    Context mContext;
    public static My_Database dbHelper;

    Cursor cursor;
    public GoogleMap mMap;
    SupportMapFragment mapFragment;
    View mapView;
    int x = 0;
    ImageView ic_back, ic_zoomin, ic_zoomout;
    String lat, longtitude;
    String s_id;
    String vid_url;
    /**
     * Filled together in init, one entry per JSON object; onMapReady reads lat_arry and long_arry
     * at the same index.
     */
    ArrayList<String> lat_arry, long_arry, id, url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ear_activity_live_earth_cam);
        mContext = this;

        init();
        resize();
    }

    private void init() {
        ic_back = findViewById(R.id.ic_back);
        ic_zoomin = findViewById(R.id.ic_zoomin);
        ic_zoomout = findViewById(R.id.ic_zoomout);

        lat_arry = new ArrayList<String>();
        long_arry = new ArrayList<String>();
        id = new ArrayList<String>();
        url = new ArrayList<String>();

        lat_arry.clear();
        long_arry.clear();
        id.clear();
        url.clear();
        JSONArray array_list;
        try {
            // Each element needs string values under "lat", "longtitude", "id" and "video_url". A
            // missing key or bad JSON throws JSONException, which is only logged, so entries added
            // before the failure stay and the map shows just those.
            array_list = new JSONArray(My_Database.get_arralist_from_sp(this));
            for (int i = 0; i < array_list.length(); i++) {
                lat_arry.add(array_list.getJSONObject(i).getString("lat"));
                long_arry.add(array_list.getJSONObject(i).getString("longtitude"));
                id.add(array_list.getJSONObject(i).getString("id"));
                url.add(array_list.getJSONObject(i).getString("video_url"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapView = mapFragment.getView();
        // mMap stays null until onMapReady runs, so the zoom buttons do nothing until the map has
        // loaded.
        mapFragment.getMapAsync(this);

        findViewById(R.id.backy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });
        ic_zoomin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    /**
     * Back icon is sized 90 by 90 and both zoom icons 150 by 150 through the helper, after it is
     * given the context; the top bar gets height 150.
     */
    private void resize() {
        EAR_HelperResizer.getheightandwidth(mContext);
        EAR_HelperResizer.setSize(ic_back, 90, 90, true);
        EAR_HelperResizer.setSize(ic_zoomin, 150, 150, false);
        EAR_HelperResizer.setSize(ic_zoomout, 150, 150, false);
        EAR_HelperResizer.setHeight(1080);
        EAR_HelperResizer.setHeight(mContext, findViewById(R.id.topbar), 150);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;

        if (x == 0) {
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
        // Without either location permission, only the my-location layer and its button are left
        // off. The markers, the info window adapter and the click listeners are set in any case.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            // The replacement location icon is scaled to a square of this many pixels.
            int value = getResources().getDimensionPixelSize(R.dimen.map_gps);
            mMap.setMyLocationEnabled(true);
            UiSettings settings = mMap.getUiSettings();
            settings.setMyLocationButtonEnabled(true);

            // Replace the icon and position of the built-in my-location button
            Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.ear_map_location_unpress);
            Bitmap icon = Bitmap.createScaledBitmap(b, value, value, false);
            // The built-in button is found by its view tag; its image is swapped and it is given
            // margins of 45 px top and 40 px right.
            ImageView btnMyLocation = mapFragment.getView().findViewWithTag("GoogleMapMyLocationButton");
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) btnMyLocation.getLayoutParams();
            rlp.setMargins(0, 45, 40, 0);
            btnMyLocation.setImageBitmap(icon);
        }


        // Pins are added only when Geocoder.isPresent() returns true; otherwise the map shows
        // none. Coordinates go through Double.parseDouble, so a non-numeric string throws
        // NumberFormatException here, which is not caught.
        if (Geocoder.isPresent()) {
            for (int i = 0; i < long_arry.size(); i++) {
                LatLng latLng = new LatLng(Double.parseDouble(lat_arry.get(i)), Double.parseDouble(long_arry.get(i)));
                MarkerOptions markerOption = new MarkerOptions();
                markerOption.position(latLng);

                int pinWidth = getResources().getDimensionPixelSize(R.dimen.map_pin_w);
                int pinHeight = getResources().getDimensionPixelSize(R.dimen.map_pin_h);
                // The pin image is decoded and scaled to map_pin_w by map_pin_h on every
                // iteration; all pins get the same icon.
                Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.ear_location_ic);
                Bitmap bitmap = Bitmap.createScaledBitmap(bmp, pinWidth, pinHeight, false);

                markerOption.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                mCurrLocationMarker = mMap.addMarker(markerOption);
            }
        }
        // Every marker's info window is drawn by this adapter.
        mMap.setInfoWindowAdapter(new EAR_MarkerInfoWindowAdapter(mContext));

        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override public boolean onMarkerClick(Marker marker)
            {
                // Returning true consumes the click, so the map's default handling is skipped; the
                // camera is moved to the marker and its info window opened here instead.
                mMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                marker.showInfoWindow();
                return true;
            } });

        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override public void onInfoWindowClick(Marker marker)
            {
                Log.e("CCC", "onInfoWindowClick: "+Constants.vid_url );
                // The clicked marker is not read; the value comes from whatever Constants.vid_url
                // holds, keeping only the characters from index 32 onward, and the video screen
                // passes that to loadVideo.
                Constants.play_vid_url = Constants.vid_url.substring(32);
                Log.e("url", Constants.play_vid_url);
                startActivity(new Intent(mContext, EAR_LiveCamVideoViewActivity.class));
            } });

    }

    @Override
    public void onBackPressed() {
        // Plain back navigation with no ad, unlike the video screen.
        super.onBackPressed();
    }
}
