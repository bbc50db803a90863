/*
 * Shows a map screen that follows the device position, turns it into an address line, and, in
 * share mode, lets the user search for a place or send the current coordinates as text. onCreate
 * binds and sizes the views and starts fused location updates. init asks for the map
 * asynchronously, and onMapReady then applies the map type and traffic state and calls
 * setCurrentLocation. setCurrentLocation registers LocationManager listeners and falls back to the
 * fused provider's last location. Most fixes end in updateUI and displayMarkers, which clear the
 * map, drop one pin, write the address and store the latitude and longitude that the share button
 * reads. Each listener passes through kept, so onDestroy can unregister it together with the fused
 * callback.
 */
package com.pelbebex.liveearthcamera.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.pelbebex.liveearthcamera.R;
import com.pelbebex.liveearthcamera.utils.Constants;
import com.pelbebex.liveearthcamera.utils.EAR_HelperResizer;
import com.pelbebex.liveearthcamera.utils.Geo_MySupportMapFragment;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own map callback: init hands `this` to getMapAsync, and onMapReady is the
 * point after which the map can be drawn on.
 */
public class EAR_LocationSharingActivity extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Null until onMapReady runs. The click handlers check it, but displayMarkers, searchLocation
     * and setCurrentLocation use it directly and need the map to be ready.
     */
    public GoogleMap mMap;
    ImageView gps, share, light, ic_back, ic_satellite, type;
    /**
     * True until setLatLng has moved the camera once with a ready map. After that, GPS fixes from
     * setCurrentLocation's first listener stop recentring the view.
     */
    boolean isFirstTime;
    TextView tv_address, tv_title;
    Geocoder geocoder;
    List<Address> addresses;
    EditText edt;
    CardView ad_bar;
    InputMethodManager inputManager;
    /**
     * The last known device position. It is set by the GPS listener, by displayMarkers and by
     * onLocationChanged. showUserLocation and setCurrentLocation read it and skip their work while
     * it is null.
     */
    LatLng phoneLatLon;
    Location location;
    LocationManager locationManager;
    Criteria criteria;
    Context mContext;
    Marker mCurrLocationMarker;
    Geo_MySupportMapFragment mapFragment;
    RelativeLayout sat_box;
    LinearLayout search_bar;
    /**
     * The coordinates the share button sends. They stay 0.0 until a fix, displayMarkers or a
     * successful search writes them, so a share pressed before that sends 0.0,0.0.
     */
    public double latitude,longitude;
    /**
     * firstStart makes displayMarkers read the preference only on its first call. terrain and
     * traffic are 0/1 flags, where 0 means satellite or traffic off.
     */
    int firstStart,terrain=0,traffic=0;
    /**
     * Written only by displayMarkers' first call; every camera move here passes the literal zoom
     * 16 rather than this field.
     */
    float zoomLevel = 16;
    SharedPreferences sharedPreferences;
    private static final String PREFS = "PREFS";
    /**
     * Both intervals are in milliseconds: 10 * 1000 is 10000 ms and 2 * 1000 is 2000 ms.
     * startLocationUpdates puts them into the fused request.
     */
    private final long UPDATE_INTERVAL = 10 * 1000; // 10 secs
    private final long FASTEST_INTERVAL = 2 * 1000; // 2 sec
    private LocationRequest mLocationRequest;
    /** Every location listener and the fused callback this screen registers, removed in onDestroy. */
    private final ArrayList<LocationListener> locationListeners = new ArrayList<>();
    private LocationCallback locationCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ear_activity_location_sharing);

        // Kept as a field so the anonymous listeners and the Geocoder can use the activity as
        // their Context.
        mContext = EAR_LocationSharingActivity.this;
        // init must run before resize, because resize passes view fields that init binds.
        // startLocationUpdates runs last and checks the permission again on its own.
        init();
        resize();
        startLocationUpdates();
    }

    /**
     * Binds every view and picks the screen mode. If location permission is granted, it also reads
     * a last-known fix, requests the map and wires every click and editor listener.
     */
    private void init() {
        ic_back = findViewById(R.id.ic_back);
        share = findViewById(R.id.share);
        gps = findViewById(R.id.gps);
        light = findViewById(R.id.light);
        type = findViewById(R.id.type);
        ad_bar = findViewById(R.id.ad_bar);
        tv_address = findViewById(R.id.address);
        search_bar = findViewById(R.id.search_bar);
        edt = findViewById(R.id.edt);

        ic_satellite = findViewById(R.id.ic_satellite);

        sat_box = findViewById(R.id.sat_box);
        tv_title = findViewById(R.id.tv_title);

        // Constants.for_what == 0 selects the sharing mode, with the search bar and share button
        // shown. Any other value shows only the current location, with both hidden.
        if (Constants.for_what == 0) {
            tv_title.setText("Share Location");
            search_bar.setVisibility(View.VISIBLE);
            share.setVisibility(View.VISIBLE);
        } else {
            tv_title.setText("My Location");
            search_bar.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
        }
        // Satellite is the starting map type, so its button is drawn pressed and disabled. The
        // terrain button stays enabled, and each button disables itself when chosen, so the two
        // act as a pair of radio buttons.
        ic_satellite.setImageResource(R.drawable.ear_satellite_press);
        type.setEnabled(true);
        ic_satellite.setEnabled(false);
        isFirstTime = true;
        // A private preferences file. It holds the "rayon" setting read in displayMarkers.
        sharedPreferences = getBaseContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        geocoder = new Geocoder(mContext, Locale.getDefault());
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        mapFragment = (Geo_MySupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        criteria = new Criteria();
        // On API 23 and above with neither fine nor coarse permission, init returns here. The map
        // is then never requested, no click listeners are attached, and onMapReady never runs for
        // this instance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // getBestProvider with enabledOnly false picks a provider that fits the empty Criteria
        // even if it is switched off; the last fix from it is stored in the location field.
        location = locationManager.getLastKnownLocation(locationManager.getBestProvider(criteria, false));
        // onMapReady is called back later on the main thread; nothing that needs mMap can run
        // before it.
        mapFragment.getMapAsync(this);
        type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the flag and icons change if the map is not ready yet, because setMapType
                // ignores the call while mMap is null.
                terrain = 1;
                setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                type.setImageResource(R.drawable.ear_space_press);
                ic_satellite.setImageResource(R.drawable.ear_satellite_unpress);
                type.setEnabled(false);
                ic_satellite.setEnabled(true);
            }
        });
        ic_satellite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                terrain = 0;
                setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                type.setImageResource(R.drawable.ear_space_unpress);
                ic_satellite.setImageResource(R.drawable.ear_satellite_press);
                type.setEnabled(true);
                ic_satellite.setEnabled(false);
            }
        });

        light.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the traffic flag between 0 and 1. While the map is null, only the flag
                // and the icon change.
                if (traffic == 0) {
                    traffic = 1;
                    if (mMap != null) {
                        mMap.setTrafficEnabled(true);
                    }
                    light.setImageResource(R.drawable.ear_sat_traffic_press);
                } else {
                    traffic = 0;
                    if (mMap != null) {
                        mMap.setTrafficEnabled(false);
                    }
                    light.setImageResource(R.drawable.ear_sat_traffic_unpress);
                }
            }
        });
        gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUserLocation(view);
            }
        });
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the shared text from the stored fields, not from the map camera. For
                // example, latitude 48.85 and longitude 2.35 give a query ending in
                // loc:48.85,2.35.
                LatLng ltlng = new LatLng(latitude, longitude);
                String urlString = "http://maps.google.com/maps?q=loc:" + ltlng.latitude + ","
                        + ltlng.longitude;
                sharetext(mContext, urlString);
            }
        });
        edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action runs the geocoding search and is consumed by
                // returning true. Any other action returns false and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchLocation(edt);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Passes fixed sizes and margins for the bound views to EAR_HelperResizer. getheightandwidth
     * is called first, before the per-view calls.
     */
    private void resize() {
        EAR_HelperResizer.getheightandwidth(mContext);
        EAR_HelperResizer.setSize(ic_back, 90, 90, true);
        EAR_HelperResizer.setSize(findViewById(R.id.search), 43, 43, true);
        EAR_HelperResizer.setSize(share, 94, 94, true);
        EAR_HelperResizer.setWidth(mContext, ad_bar, 630);
        EAR_HelperResizer.setSize(search_bar, 800, 110);
        EAR_HelperResizer.setSize(type, 152, 152);
        EAR_HelperResizer.setSize(gps, 152, 152);
        EAR_HelperResizer.setSize(light, 152, 152);
        EAR_HelperResizer.setSize(ic_satellite, 152, 152);
        EAR_HelperResizer.setMargin(sat_box, 0, 0, 0, 110);
        EAR_HelperResizer.setMargin(search_bar, 0, 50, 0, 0);
        EAR_HelperResizer.setMargin(ad_bar, 0, 0, 0, 140);
        EAR_HelperResizer.setHeight(1080);
        EAR_HelperResizer.setHeight(mContext, findViewById(R.id.topbar), 150);
    }

    /**
     * Stores the map and hides its built-in zoom and my-location buttons. It then reapplies the
     * saved flags, starts location tracking through setCurrentLocation and makes marker taps pan
     * to the tapped pin.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        setMapSettings();
        // terrain and traffic hold the chosen map type and traffic state. Value 0 means satellite or
        // traffic off, and 1 means terrain or traffic on. Here they are applied again to the fresh map
        // object.
        if (terrain == 0) {
            mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            type.setImageResource(R.drawable.ear_space_unpress);
        }
        if (traffic == 0) {
            mMap.setTrafficEnabled(false);
            light.setImageResource(R.drawable.ear_sat_traffic_unpress);
        }


        // The service is looked up again here, and setCurrentLocation relies on this field being
        // set.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        setCurrentLocation();
        // Returning true consumes the tap, so the map's default marker handling does not run. The
        // camera instead animates to the pin and keeps the current zoom.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                LatLng ll = marker.getPosition();
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(ll, mMap.getCameraPosition().zoom));
                return true;
            }
        });

    }

    //MAP customisations
    private void setMapSettings() {
        // Called before anything else in onMapReady, so it finds the map already stored.
        if (this.mMap != null) {
            mMap.getUiSettings().setZoomControlsEnabled(false);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
        }
    }

    /**
     * Does nothing while the map is not ready; the terrain and satellite buttons rely on this
     * guard.
     */
    public void setMapType(int type) {
        if (this.mMap != null) {
            mMap.setMapType(type);
        }
    }


    /**
     * Registers two LocationManager listeners and tries to show a first position at once. The GPS
     * listener updates the coordinates and recentres on the first fix, and the best-provider
     * listener keeps the address line current. It uses mMap and criteria, so it needs onMapReady
     * and init to have run; each call adds new listeners to the kept list.
     */
    public void setCurrentLocation() {

        if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            return;
        }
        // GPS updates arrive at most once every 60000 ms (1000 * 60) and only after a move of 10
        // metres or more.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000 * 60, 10, kept(new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                phoneLatLon = new LatLng(location.getLatitude(), location.getLongitude());
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                // setLatLng clears isFirstTime only when the map exists, so recentring repeats on
                // later fixes until a ready map has been moved once.
                if (isFirstTime) {
                    setLatLng(phoneLatLon);
                }
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            @Override
            public void onProviderEnabled(String s) {

            }

            // A disabled provider closes the screen after a short toast; the same reaction is
            // repeated in every listener below.
            @Override
            public void onProviderDisabled(String s) {
                Toast.makeText(EAR_LocationSharingActivity.this, "Please Enable GPS First", Toast.LENGTH_SHORT).show();
                finish();
            }
        }));

        // A cached GPS fix, if any, is drawn at once through updateUI. Without one,
        // getLastLocationNewMethod asks the fused provider instead, and that answer arrives
        // asynchronously.
        if (locationManager != null) {

            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if (location != null) {
                updateUI(location);

            } else {
                getLastLocationNewMethod();
            }

        }
        // phoneLatLon is non-null here if the updateUI call above or an earlier fix set it. The
        // camera then moves to zoom 16 at once.
        if (phoneLatLon != null) {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(phoneLatLon, 16));
        }
        try {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            String provider = locationManager.getBestProvider(criteria, false);
            new Criteria();
            locationManager.getLastKnownLocation(provider);
            // This listener asks for an update every 400 ms or every 1 metre. It only
            // reverse-geocodes the position into tv_address; it changes neither the pin nor the
            // stored coordinates.
            locationManager.requestLocationUpdates(provider, 400, 1, kept(new LocationListener() {
                @Override
                public void onLocationChanged(final Location location) {
                    try {
                        addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 5); // up to 5 results, only the first is shown
                        // Up to five results can come back, but only the first address line is
                        // shown; an empty list shows the not-found text.
                        if (addresses.size() != 0) {
                            String address = addresses.get(0).getAddressLine(0);
                            tv_address.setText(address);
                        } else {
                            tv_address.setText("No Address Found!!!");
                        }
                    } catch (Exception e) {
                        e.printStackTrace(); // getFromLocation() may sometimes fail
                    }
                }

                @Override
                public void onStatusChanged(String s, int i, Bundle bundle) {

                }

                @Override
                public void onProviderEnabled(String s) {

                }

                @Override
                public void onProviderDisabled(String s) {
                    Toast.makeText(EAR_LocationSharingActivity.this, "Please Enable GPS First", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while registering, such as a null provider name, ends with the not-found
            // text in the address view.
            tv_address.setText("No Address Found!!!");
        }
    }

    /**
     * The fallback used when no cached GPS fix exists. It asks the fused provider for its last
     * location, and if that is null too, it registers network and GPS listeners with zero time and
     * distance limits. Every update from those listeners goes through updateUI.
     */
    private void getLastLocationNewMethod() {


        FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);


        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            return;
        }
        // Both listeners run later on the main thread, so setCurrentLocation has already returned
        // when either one runs.
        fusedLocationProviderClient.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {

                        // A non-null fused location is drawn at once; only a null one leads to the
                        // continuous listeners below.
                        if (location != null) {

                            updateUI(location);
                        } else {

                            if (location == null) {
                                Criteria mCriteria = new Criteria();
                                mCriteria.setAccuracy(Criteria.ACCURACY_FINE);
                                mCriteria.setPowerRequirement(Criteria.POWER_HIGH);

                                if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                                        ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                                {
                                    return;
                                }
                                // With minimum time 0 and distance 0, each network fix redraws the
                                // pin and geocodes again through updateUI.
                                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, kept(new LocationListener() {
                                    @Override
                                    public void onLocationChanged(Location location) {
                                        updateUI(location);
                                    }

                                    @Override
                                    public void onProviderDisabled(String provider) {
                                        Toast.makeText(EAR_LocationSharingActivity.this, "Please Enable GPS First", Toast.LENGTH_SHORT).show();
                                        finish();
                                    }

                                    @Override
                                    public void onProviderEnabled(String provider) {

                                    }

                                    @Override
                                    public void onStatusChanged(String provider, int status, Bundle extras) {

                                    }
                                }));

                                // The GPS listener is registered next to the network one, and
                                // fixes from either provider go through updateUI.
                                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, kept(new LocationListener() {
                                    @Override
                                    public void onLocationChanged(Location location) {
                                        updateUI(location);
                                    }

                                    @Override
                                    public void onProviderDisabled(String provider) {
                                        Toast.makeText(EAR_LocationSharingActivity.this, "Please Enable GPS First", Toast.LENGTH_SHORT).show();
                                        finish();
                                    }

                                    @Override
                                    public void onProviderEnabled(String provider) {

                                    }

                                    @Override
                                    public void onStatusChanged(String provider, int status, Bundle extras) {

                                    }
                                }));
                                locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // A failed fused lookup is only logged and leaves the map unchanged.
                        Log.d("MapDemoActivity", "Error trying to get last GPS location");
                        e.printStackTrace();
                    }
                });
    }

    /**
     * The shared entry point for fixes from the fallback paths. It logs and passes the coordinates
     * to displayMarkers.
     */
    private void updateUI(Location location) {
        Log.d("DDD", "updateUI");
        displayMarkers(location.getLatitude(), location.getLongitude());
    }

    /**
     * Animates to the given point at zoom 16 and turns off first-fix recentring. With no map, it
     * changes nothing and leaves isFirstTime true.
     */
    public void setLatLng(LatLng latLng) {
        if (this.mMap != null) {
            isFirstTime = false;
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        }
    }

    /**
     * Hides the keyboard, then forward-geocodes the trimmed text from edt, ignoring the passed
     * view. It asks for at most one result, and on success it replaces all map content with a pin
     * there, stores its coordinates for sharing and shows its address line.
     */
    public void searchLocation(View view) {
        inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        // trim() never returns null, so the emptiness test decides. Text of only spaces becomes ""
        // and nothing happens.
        String location = edt.getText().toString().trim();
        if (location != null && !location.equals("")) {
            Geocoder geocoder = new Geocoder(mContext);
            List<Address> addressList = null;
            try {
                // An IOException leaves addressList null, and the check below then reports that no
                // place was found.
                addressList = geocoder.getFromLocationName(location, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (addressList == null || addressList.size() == 0) {
                Toast.makeText(mContext, "No Such Place Found!!!", Toast.LENGTH_SHORT).show();
            } else {
                // Clearing first removes the device pin and any earlier search pin, so only the
                // found place stays marked.
                mMap.clear();
                Address address = addressList.get(0);
                LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);

                // The pin drawable is scaled to the dimension resources map_pin_width and
                // map_pin_height, given in pixels. The same scaling is done in displayMarkers.
                int width = getResources().getDimensionPixelSize(R.dimen.map_pin_width);
                int height = getResources().getDimensionPixelSize(R.dimen.map_pin_height);


                Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.ear_marker);
                Bitmap smallMarker = Bitmap.createScaledBitmap(b, width, height, false);


                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(smallMarker));
                mCurrLocationMarker = mMap.addMarker(markerOptions);

                CameraPosition cameraPosition = new CameraPosition.Builder().target(
                        new LatLng(address.getLatitude(), address.getLongitude())).zoom(16).build();
                // Overwriting these makes the share button send the searched place rather than the
                // device position, until the next displayMarkers call.
                latitude = address.getLatitude();
                longitude = address.getLongitude();
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                if (addressList.size() != 0) {
                    String newaddress = addressList.get(0).getAddressLine(0);
                    tv_address.setText(newaddress);
                } else {
                    tv_address.setText("No Address Found!!!");
                }
            }
        }
    }

    /**
     * Draws the given position as the only pin on the map and stores it as the shareable
     * coordinates. It also writes the first reverse-geocoded address line and animates there at
     * zoom 16. mMap must be non-null.
     */
    public void displayMarkers(double latitude, double longitude) {
        // firstStart starts at 0 and becomes 1 here, so the preference is read only on the first
        // call during this activity's life.
        if (firstStart == 0) {
            String rayon = sharedPreferences.getString("rayon", "100 km");
            if (rayon.contains("100 km")) {
                zoomLevel = 16;
            } else if (rayon.contains("1 km")) {
                zoomLevel = 16;
            }
            firstStart = 1;
        }

        // Clearing removes every earlier pin, including a search result, so each call leaves
        // exactly one marker.
        mMap.clear();

        phoneLatLon = new LatLng(latitude, longitude);

        CircleOptions circleOptions = new CircleOptions();

        int width = getResources().getDimensionPixelSize(R.dimen.map_pin_width);
        int height = getResources().getDimensionPixelSize(R.dimen.map_pin_height);

        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.ear_marker);
        Bitmap smallMarker = Bitmap.createScaledBitmap(b, width, height, false);

        mMap.addMarker(new MarkerOptions().position(phoneLatLon).title("My Position").icon(BitmapDescriptorFactory.fromBitmap(smallMarker)));
        try {
            // The fields are shadowed by the parameters, so `this.` is needed. They are stored
            // before geocoding, so a geocoder failure still keeps the new coordinates.
            this.latitude = latitude;
            this.longitude = longitude;
            addresses = geocoder.getFromLocation(latitude, longitude, 5); // up to 5 results, only the first is shown
            if (addresses.size() != 0) {
                String address = addresses.get(0).getAddressLine(0);
                tv_address.setText(address);
            } else {
                tv_address.setText("No Address Found!!!");
            }
        } catch (Exception e) {
            e.printStackTrace(); // getFromLocation() may sometimes fail
        }


        // The camera move comes after the marker and address updates and does not depend on
        // whether geocoding succeeded.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(phoneLatLon, 16));

        circleOptions.strokeWidth(2);
        circleOptions.strokeColor(Color.parseColor("#F1CDFF"));
        circleOptions.fillColor(Color.parseColor("#70F1CDFF"));

        sharedPreferences.getString("rayon", "100 km");
    }

    /**
     * Opens the system chooser for any app that accepts plain text. The coordinates are sent as
     * the body, with a fixed subject line.
     */
    public static void sharetext(Context context, String content) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Here Is My Location");
        sendIntent.putExtra(Intent.EXTRA_TEXT, content);
        // The context must be able to start activities; the share button passes the activity
        // itself.
        context.startActivity(Intent.createChooser(sendIntent, "Share Location"));
    }

    /**
     * Redraws the pin at the last known device position and writes its address again.
     */
    public void showUserLocation(View view) {
        // Does nothing until a fix has set phoneLatLon, for example when the GPS button is pressed
        // before the first location.
        if (phoneLatLon == null) {
            return;
        }
        // displayMarkers already geocodes and sets the address, and the block below does the same
        // lookup a second time for the same point.
        displayMarkers(phoneLatLon.latitude, phoneLatLon.longitude);
        try {
            addresses = geocoder.getFromLocation(phoneLatLon.latitude, phoneLatLon.longitude, 5); // up to 5 results, only the first is shown
            if (addresses.size() != 0) {
                String address = addresses.get(0).getAddressLine(0);
                tv_address.setText(address);
            } else {
                tv_address.setText("No Address Found!!!");
            }
        } catch (IOException e) {
            e.printStackTrace(); // getFromLocation() may sometimes fail
            // Unlike displayMarkers, this path writes the not-found text when the geocoder throws.
            tv_address.setText("No Address Found!!!");
        }
    }

    /**
     * Builds a high-accuracy fused request with the 10 s and 2 s intervals, submits a settings
     * check for it, and, with permission, registers locationCallback. Its updates are delivered on
     * the calling thread's looper.
     */
    protected void startLocationUpdates() {

        // Create the location request to start receiving updates
        mLocationRequest = new LocationRequest();
        // High accuracy with a 2000 ms fastest interval means updates can come as often as every 2
        // s, even when other apps ask for more.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);

        // Create LocationSettingsRequest object using location request
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        LocationSettingsRequest locationSettingsRequest = builder.build();

        // Check whether location settings are satisfied
        SettingsClient settingsClient = LocationServices.getSettingsClient(this);
        settingsClient.checkLocationSettings(locationSettingsRequest);


        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The callback is stored while it is passed, so onDestroy can unregister the same
        // instance. Looper.myLooper() is the main looper here, because onCreate calls this method.
        LocationServices.getFusedLocationProviderClient(this).requestLocationUpdates(mLocationRequest, locationCallback = new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                    }
                },
                Looper.myLooper());
    }

    /**
     * Stores the given position in phoneLatLon and runs setCurrentLocation again. Each call
     * therefore registers two more LocationManager listeners, and all of them stay in the kept
     * list until onDestroy.
     */
    public void onLocationChanged(Location location) {
        // New location has now been determined
        String msg = "Updated Location: " +
                Double.toString(location.getLatitude()) + "," +
                Double.toString(location.getLongitude());
        Log.e("DDD", "onLocationChanged: " + msg);
        phoneLatLon = new LatLng(location.getLatitude(), location.getLongitude());
        setCurrentLocation();
    }

    /**
     * Records the listener and returns it unchanged, so a registration can wrap an inline
     * anonymous listener and still have it removed later.
     */
    private LocationListener kept(LocationListener listener) {
        locationListeners.add(listener);
        return listener;
    }

    @Override
    protected void onDestroy() {
        // Removes every listener recorded by kept, including ones from repeated setCurrentLocation
        // calls, so none keeps sending updates to a destroyed activity.
        for (LocationListener listener : locationListeners) {
            locationManager.removeUpdates(listener);
        }
        // Null when startLocationUpdates returned early for lack of permission, and in that case
        // there is nothing to remove.
        if (locationCallback != null) {
            LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

    /**
     * Only delegates to the default back handling; the back icon's click listener also routes
     * here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
