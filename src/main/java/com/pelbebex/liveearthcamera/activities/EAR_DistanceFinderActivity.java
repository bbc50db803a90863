/*
 * Measures distances on a map: in line mode each tap drops a pin and draws a red geodesic segment
 * from the previous pin, adding its length to a running total, while in pen mode a draggable
 * pencil marker traces freehand paths whose lengths also add up. Measurement state lives in static
 * fields (the point list, drag history, running totals, the units code and the label) shared by
 * the map listeners, the static setTextField formatter and the toolbar handlers option, which
 * clears everything, and revert, which undoes the last step. init creates the lists and asks for
 * the map asynchronously; onMapReady then reads the map type and units from the settings database
 * and registers the tap, marker-click and drag listeners. Tapping the my-location button checks
 * the device's location settings through the Play services settings client.
 */
package com.pelbebex.liveearthcamera.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pelbebex.liveearthcamera.DBHelper.SavedItemsDB;
import com.pelbebex.liveearthcamera.DBHelper.SettingsDB;
import com.pelbebex.liveearthcamera.R;
import com.pelbebex.liveearthcamera.utils.EAR_HelperResizer;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EAR_DistanceFinderActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Position where the pencil marker was last placed or where its last drag ended;
     * onMarkerDragStart snaps the marker back here, so each drag continues from the previous end
     * point.
     */
    public LatLng mapClickedPosition;
    /**
     * Null until onMapReady runs, which is why the zoom buttons and onResume test it before use.
     */
    static GoogleMap mMap;
    SupportMapFragment mapFragment;
    View mapView;
    /**
     * Length in meters of the latest tap-to-tap segment, as returned by Location.distanceTo.
     */
    static float segmentDistance;
    /**
     * Running line-mode length in meters; each entry in points stores the value it had when that
     * point was added, which revert uses to roll back.
     */
    static float totalDistance;
    /**
     * Running pen-mode length in meters; it is not reset between drags, so every drag adds to it,
     * and its value at the end of each drag is recorded in dragHistory.
     */
    static float dragDistance;
    Context mContext;
    static Activity mActivity;

    /**
     * Rebuilt on each line-mode tap with only the previous and the new point, so every tap adds
     * its own two-point polyline to the map.
     */
    PolylineOptions linePolyline;
    /**
     * Options for the drag in progress: created in onMarkerDragStart and grown on every drag
     * event.
     */
    PolylineOptions dragPolyline;
    /**
     * Line mode is tested first in the tap and revert handlers, so it takes precedence over pen
     * and polygon mode when more than one flag is set.
     */
    static boolean lineMode;
    static boolean polygonMode;
    static boolean penMode;
    static boolean paused;
    static TextView text_distance_info;
    /**
     * Units code read from the settings database in onMapReady; it picks the branch in
     * setTextField, and any value outside 0 to 5 leaves the label unchanged.
     */
    static int units;
    static String placeholderText;
    SavedItemsDB savedItemsDb;
    /**
     * Line-mode pins in the order they were added, each paired with the cumulative distance at
     * that moment.
     */
    static List<LatLngAndDistance> points;
    static List<ArrayList<LatLng>> dragPaths;
    public Marker mMarker;
    /**
     * One entry per finished drag: the drag's positions plus the running dragDistance when it
     * ended; revert pops the last entry.
     */
    static List<ArrayListLatLngAndDistance> dragHistory;
    /**
     * Request code compared in onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION_PERMISSIONS = 5464;

    static boolean prefFlag;
    static String prefKey;
    static SharedPreferences prefs;

    /**
     * Scratch values recomputed by every setTextField call: the raw meters and the same distance
     * in each unit, rounded to two decimals.
     */
    static BigDecimal rawDistanceMeters;
    static BigDecimal meters;
    static BigDecimal kilometers;
    static BigDecimal miles;
    static BigDecimal feet;
    static BigDecimal nauticalMiles;
    static BigDecimal yards;
    static int screenHeightDp;
    static int savedUnitsMode;

    ImageView ic_back, ic_zoomin, ic_zoomout;
    SettingsDB settingsDb;
    public FusedLocationProviderClient mFusedLocationClient;

    public FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Request code passed to startResolutionForResult when the location settings need a change.
     */
    private static final int REQUEST_CHECK_SETTINGS = 5115;
    private static final int FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 0;
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 2;
    RelativeLayout distanceInfoContainer;
    Location mLocation;
    public SettingsClient mSettingsClient;
    LocationRequest mLocationRequest;
    public LocationSettingsRequest mLocationSettingsRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ear_activity_distance_finder);
        mContext = this;
        // init must run before resize, because resize sizes the views that init looks up.
        init();
        resize();
    }


    private void init() {
        ic_back = findViewById(R.id.ic_back);
        ic_zoomin = findViewById(R.id.ic_zoomin);
        ic_zoomout = findViewById(R.id.ic_zoomout);
        // Kept statically so the static setTextField can reach resources.
        mActivity = this;
        prefKey = "key";
        prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        prefFlag = prefs.getBoolean(prefKey, false);
        screenHeightDp = getResources().getConfiguration().screenHeightDp;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The lists are created anew on every onCreate, so a new instance of the screen starts
        // with no measurement.
        points = new ArrayList<LatLngAndDistance>();
        dragPaths = new ArrayList<ArrayList<LatLng>>();
        dragHistory = new ArrayList<ArrayListLatLngAndDistance>();

        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapView = mapFragment.getView();
        // onMapReady is called later and asynchronously, after this method has returned.
        mapFragment.getMapAsync(this);
        lineMode = true;
        polygonMode = false;
        totalDistance = 0;
        dragDistance = 0;

        distanceInfoContainer = findViewById(R.id.distance_info_container);
        text_distance_info = findViewById(R.id.text_distance_info);
        text_distance_info.setVisibility(View.INVISIBLE);

        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // Sizes the label against a 1080x1920 reference using integer arithmetic: on a
        // 720-pixel-wide screen it becomes 720*492/1080 = 328 px wide and 720*140/1080 = 93 px
        // high, and on a 1280-pixel-tall screen the top margin is 1280*40/1920 = 26 px.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(width * 492 / 1080, width * 140 / 1080);
        rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rl.setMargins(0, height * 40 / 1920, 0, 0);
        text_distance_info.setLayoutParams(rl);

        placeholderText = "...";

        savedItemsDb = new SavedItemsDB(this);
        savedItemsDb.open();

        settingsDb = new SettingsDB(this);
        settingsDb.open();

        // A null cursor means there is no settings row yet, so default values are inserted;
        // otherwise the cursor is closed only because it is not needed here.
        Cursor lastRow = settingsDb.fetchLastRow();
        if (lastRow == null) {
            // Probably the first launch of the app - default initialization of settings
            settingsDb.addSettings(0, 0, 0);
        } else {
            lastRow.close();
        }

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mSettingsClient = LocationServices.getSettingsClient(this);
        // createLocationRequest has to run first, because buildLocationSettingsRequest adds
        // mLocationRequest to its builder.
        createLocationRequest();
        buildLocationSettingsRequest();

        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ic_zoomin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both zoom buttons do nothing until the map is ready.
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
     * Sizes the top-bar icons, the zoom buttons and the top bar through EAR_HelperResizer, calling
     * getheightandwidth before any of the sizing calls.
     */
    private void resize() {
        EAR_HelperResizer.getheightandwidth(mContext);
        EAR_HelperResizer.setSize(ic_back, 90, 90, true);
        EAR_HelperResizer.setSize(findViewById(R.id.revert), 90, 90, false);
        EAR_HelperResizer.setSize(findViewById(R.id.ivoption), 90, 90, false);
        EAR_HelperResizer.setSize(ic_zoomin, 150, 150, true);
        EAR_HelperResizer.setSize(ic_zoomout, 150, 150, true);
        EAR_HelperResizer.setHeight(1080);
        EAR_HelperResizer.setHeight(mContext, findViewById(R.id.topbar), 150);
    }
    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * This is where we can add markers or lines, add listeners or move the camera.
     * If Google Play services is not installed on the device, the user will be prompted to install
     * it inside the SupportMapFragment. This method will only be triggered once the user has
     * installed Google Play services and returned to the app.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        if (mMap != null) {
            if (ContextCompat.checkSelfPermission (this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mMap.setMyLocationEnabled(true);
            }
            mMap.getUiSettings().setZoomControlsEnabled(false);
            mMap.getUiSettings().setMapToolbarEnabled(false);
        }
        // Pixel size used to scale the custom icon for the my-location button.
        int fixedSize = this.getResources().getDimensionPixelSize(R.dimen.map_gps);

        // setMyLocationEnabled throws a SecurityException unless location permission is granted,
        // so it is only called after the check.
        if (checkPermissions()) {
            mMap.setMyLocationEnabled(true);
        }
        mMap.getUiSettings().setMyLocationButtonEnabled(true);

        Bitmap originalImage = BitmapFactory.decodeResource(getResources(),R.drawable.ear_map_location_unpress);
        Bitmap gps_loc= Bitmap.createScaledBitmap(originalImage, fixedSize, fixedSize, false);
        // Finds the map's own my-location button by its view tag, replaces its image with the
        // scaled drawable and sets 40 px margins from the top and right.
        ImageView locationButton = mapFragment.getView().findViewWithTag("GoogleMapMyLocationButton");
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
        rlp.setMargins(0, 40, 40, 0);
        locationButton.setImageBitmap(gps_loc);

        // onPause closes the settings database, so it is reopened here each time the map becomes
        // ready.
        if(settingsDb == null){
            settingsDb = new SettingsDB(this);
        }
        settingsDb.open();
        // With no settings row, defaults are written and the map type and units keep their current
        // values; units is a static int, so it starts at 0.
        Cursor cursor = settingsDb.fetchLastRow();
        if(cursor == null){
            // Probably the first launch of the app - default initialization of settings
            settingsDb.addSettings(0, 0, 0);
        }

        if (cursor != null) {
            // Stored map_mode 0, 1 and 2 select normal, satellite and terrain; any other value
            // selects hybrid. The stored units_mode goes into both units and savedUnitsMode.
            int mapMode = cursor.getInt(cursor.getColumnIndexOrThrow("map_mode"));
            savedUnitsMode = units = cursor.getInt(cursor.getColumnIndexOrThrow("units_mode"));
            switch (mapMode) {
                case 0:
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL); break;
                case 1:
                    mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE); break;
                case 2:
                    mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN); break;
                default:
                    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            }
            cursor.close();
        }

        mMap.setOnMyLocationButtonClickListener (new GoogleMap.OnMyLocationButtonClickListener ()  {
            @Override
            public boolean onMyLocationButtonClick() {
                // Returning false lets the map also run its default my-location handling after the
                // settings check starts.
                checkLocationSettings ();
                return false;
            }

        });


        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng clickLocation) {
                // Example: with pin A stored at 0 m, a tap at B 120 m away sets segmentDistance to
                // 120 and totalDistance to 120, draws A to B, stores B with 120 and shows the
                // label; the first tap only drops a pin and leaves the label hidden.
                if (lineMode) {
                    linePolyline = new PolylineOptions()
                            .width(5).color(Color.parseColor("#FF0000"))
                            .geodesic(true); //This makes any line drawn have a curved path
                    if (points.size() > 0) {
                        Location lasLoc = new Location("lasLoc");
                        double lat = points.get(points.size() - 1).position.latitude;
                        double lng = points.get(points.size() - 1).position.longitude;
                        lasLoc.setLatitude(lat);
                        lasLoc.setLongitude(lng);
                        Location currentLoc = new Location("currentLoc");
                        currentLoc.setLatitude(clickLocation.latitude);
                        currentLoc.setLongitude(clickLocation.longitude);
                        segmentDistance = currentLoc.distanceTo(lasLoc);
                        totalDistance += segmentDistance;
                        // The previous pin starts the new segment, so the polyline holds exactly
                        // two points.
                        linePolyline.add(new LatLng(lat, lng));
                        text_distance_info.setVisibility(View.VISIBLE);
                    }
                    // The pin bitmap is decoded and scaled again on every tap.
                    int pinWidth = getResources().getDimensionPixelSize(R.dimen.map_pin_width);
                    int pinHeight = getResources().getDimensionPixelSize(R.dimen.map_pin_height);
                    Bitmap originalImage = BitmapFactory.decodeResource(getResources(), R.drawable.ear_marker);
                    Bitmap resizedPin = Bitmap.createScaledBitmap(originalImage, pinWidth, pinHeight, false);
                    mMarker = mMap.addMarker(new MarkerOptions()
                            .position(clickLocation)
                            .icon(BitmapDescriptorFactory.fromBitmap(resizedPin))
                            .title(getResources().getString(R.string.pin))
                            .draggable(false));
                    // The cumulative total is stored with each pin so revert can restore it
                    // without recomputing.
                    points.add(new LatLngAndDistance(clickLocation, totalDistance));
                    linePolyline.add(clickLocation);
                    mMap.addPolyline(linePolyline);
                    setTextField(totalDistance);
                } else if (penMode) {
                    if (mMarker != null && mMarker.getTitle().equalsIgnoreCase(getResources().getString(R.string.pen))) {
                        //Removes old draggable marker
                        mMarker.remove();
                    }
                    mMarker = mMap.addMarker(new MarkerOptions()
                            .position(clickLocation)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ear_pencil))
                            .title(getResources().getString(R.string.pen))
                            .draggable(true));
                    // The tap position becomes the start point for the next drag.
                    mapClickedPosition = clickLocation;
                }

            }
        });

        // In line mode with more than two pins, tapping a pin other than the last one joins the
        // last pin to it. Example: with pins A, B and C, tapping A adds the C to A distance to the
        // total, appends A to points and draws the segment to A.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                marker.hideInfoWindow();
                if (lineMode && points.size() > 2) {
                    Location lasLoc = new Location("lasLoc");
                    double lat2 = points.get(points.size() - 1).position.latitude;
                    double lng2 = points.get(points.size() - 1).position.longitude;
                    lasLoc.setLatitude(lat2);
                    lasLoc.setLongitude(lng2);

                    // Tapping the last pin itself adds nothing, because its coordinates match
                    // exactly.
                    if (lat2 != marker.getPosition().latitude || lng2 != marker.getPosition().longitude) {
                        Location currentLocPin = new Location("currentLocPin");
                        currentLocPin.setLatitude(marker.getPosition().latitude);
                        currentLocPin.setLongitude(marker.getPosition().longitude);
                        float segmentLineDistance = currentLocPin.distanceTo(lasLoc);
                        totalDistance += (segmentLineDistance);
                        //Adds marker location to arrayList of LatLng positions
                        points.add(new LatLngAndDistance(marker.getPosition(), totalDistance));
                        // linePolyline still holds the last tap's two points, so the redrawn line
                        // runs from the previous pin through the last pin to the tapped one.
                        linePolyline.add(marker.getPosition());
                        mMap.addPolyline(linePolyline);
                        setTextField(totalDistance);
                    }
                }
                // Returning false lets the map also apply its default marker click handling.
                return false;
            }
        });

        mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {

            // Per-drag listener state: oldLoc is the previous drag position, distance is this
            // drag's own length (reset when the drag ends), and path collects this drag's
            // positions.
            private Location oldLoc;
            float distance = 0;
            ArrayList<LatLng> path;
            @Override
            public void onMarkerDrag(Marker marker) {
                // dragPolyline and path are only set in onMarkerDragStart when mapClickedPosition
                // is known, so drag events are ignored until that has happened.
                if (marker != null && dragPolyline != null) {
                    mLocation = new Location("l");
                    mLocation.setLatitude(marker.getPosition().latitude);
                    mLocation.setLongitude(marker.getPosition().longitude);
                    if (oldLoc != null) {
                        // oldLoc is null on the first event of each drag, so distance accumulates
                        // from the second event on; each step is added both to the running total
                        // and to this drag's length.
                        dragDistance += mLocation.distanceTo(oldLoc);
                        distance += mLocation.distanceTo(oldLoc);
                        setTextField(dragDistance);
                    }
                    setOldLocation(mLocation);
                    dragPolyline.add(marker.getPosition());
                    path.add(marker.getPosition());
                    // A new polyline holding every position so far is added to the map on each
                    // drag event.
                    mMap.addPolyline(dragPolyline);
                }
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                // The end position becomes the start for the next drag, and the finished path is
                // recorded with the running total so revert can restore it.
                mapClickedPosition = marker.getPosition();
                dragPaths.add(path);
                dragHistory.add(new ArrayListLatLngAndDistance(path,dragDistance));
                distance = 0;
                oldLoc = null;
            }

            @Override
            public void onMarkerDragStart(Marker marker) {
                // Moves the marker back to mapClickedPosition and scrolls the camera by the screen
                // offset between the two positions. Example: if mapClickedPosition is at screen
                // point (500, 800) and the marker is at (540, 700), the camera scrolls by (-40,
                // 100).
                if (mapClickedPosition != null) {
                    Projection proj = mMap.getProjection();
                    Point topPoint = proj.toScreenLocation(mapClickedPosition);
                    Point markerPoint = proj.toScreenLocation(marker.getPosition());
                    mMap.animateCamera(CameraUpdateFactory.scrollBy(topPoint.x - markerPoint.x, topPoint.y - markerPoint.y));
                    marker.setPosition(mapClickedPosition);
                    text_distance_info.setVisibility(View.VISIBLE);
                    dragPolyline = new PolylineOptions()
                            .geodesic(true)
                            .add(marker.getPosition())
                            .width(5).color(Color.parseColor("#FF0000")); //This makes any line drawn have a curved path
                    // The new drag's line and path both begin at the snapped start position.
                    dragPolyline.add(marker.getPosition());
                    path = new ArrayList<LatLng>();
                    path.add(marker.getPosition());

                }
            }

            public void setOldLocation(Location loc) {
                oldLoc = loc;
            }

        });

    }//end of map ready


    /**
     * Method to verify the device's current settings are adequate for the location
     * request.
     */
    public void checkLocationSettings () {
        // A successful check does nothing. On failure the exception is cast to ApiException:
        // RESOLUTION_REQUIRED opens the system dialog for changing the settings,
        // SETTINGS_CHANGE_UNAVAILABLE shows a long toast, and any other status code is ignored.
        mSettingsClient
                .checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    // Show the dialog by calling startResolutionForResult()
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    rae.startResolutionForResult(EAR_DistanceFinderActivity.this, REQUEST_CHECK_SETTINGS);
                                } catch (IntentSender.SendIntentException sie) {
                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = getResources().getString(R.string.location_settings_inadequate);
                                Toast.makeText(EAR_DistanceFinderActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
    /**
     * Return whether the fine location permission is granted
     *
     * @return true if the client has the required permissions, false otherwise
     */
    public boolean checkPermissions() {
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Uses a {@link com.google.android.gms.location.LocationSettingsRequest.Builder} to build
     * a {@link com.google.android.gms.location.LocationSettingsRequest} that is used for checking
     * if a device has the needed location settings.
     */
    private void buildLocationSettingsRequest() {
        // The settings request wraps mLocationRequest, so it reflects the priority and intervals
        // set in createLocationRequest.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * Sets up the location request with high accuracy priority and a short update interval.
     */

    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();

        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);

        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    }
    /**
     * Converts a distance in meters into the unit chosen by units and writes it to the label. Each
     * unit value is rounded half-up to two decimals, then formatted with US grouping and at most
     * two fraction digits, followed by the unit string. Example: 12345.678 m with units 0 gives
     * 12345.68 and shows "12,345.68" plus the meter string; 1609.344 m with units 2 gives 1.00
     * mile and shows "1", because trailing zeros are dropped.
     */
    static public void setTextField(float currentDistance) {
        String infoString;

        // new BigDecimal(float) takes the float's exact binary value; the rounding to two decimals
        // happens in the divisions that follow.
        rawDistanceMeters = new BigDecimal(currentDistance);
        meters = rawDistanceMeters.divide(new BigDecimal(1), 2, BigDecimal.ROUND_HALF_UP);
        kilometers = rawDistanceMeters.divide(new BigDecimal(1000), 2, BigDecimal.ROUND_HALF_UP);
        miles = rawDistanceMeters.divide(new BigDecimal(1609.344), 2, BigDecimal.ROUND_HALF_UP);
        feet = rawDistanceMeters.divide(new BigDecimal(0.3048), 2, BigDecimal.ROUND_HALF_UP);
        nauticalMiles = rawDistanceMeters.divide(new BigDecimal(1852), 2, BigDecimal.ROUND_HALF_UP);
        yards = rawDistanceMeters.divide(new BigDecimal(0.914399998610112), 2, BigDecimal.ROUND_HALF_UP);
        NumberFormat format = NumberFormat.getInstance(Locale.US);
        format.setMaximumFractionDigits(2);

        // mActivity has to be set by init before this static method runs.
        Resources res = mActivity.getResources();

        //units 0=m 1=km 2=mi 3=ft 4=nm 5=yd
        if (units == 0) {
            // Values above one million are formatted from longValue, which drops the fraction;
            // smaller values keep up to two decimals through floatValue.
            if (meters.intValue() > 1000000) {
                infoString = (format.format(meters.longValue()) + res.getString(R.string.m));
            } else {
                infoString = (format.format(meters.floatValue()) + res.getString(R.string.m));
            }
            text_distance_info.setText(infoString);
            return;
        }

        if (units == 1) {
            if (kilometers.intValue() > 1000000) {
                infoString = (format.format(kilometers.longValue()) + res.getString(R.string.km));
            } else {
                infoString = (format.format(kilometers.floatValue()) + res.getString(R.string.km));
            }
            text_distance_info.setText(infoString);
            return;
        }

        if (units == 2) {
            if (miles.intValue() > 1000000) {
                infoString = (format.format(miles.longValue()) + res.getString(R.string.mi));
            } else {
                infoString = (format.format(miles.floatValue()) + res.getString(R.string.mi));
            }
            text_distance_info.setText(infoString);
            return;
        }

        if (units == 3) {
            if (feet.intValue() > 1000000) {
                infoString = (format.format(feet.longValue()) + res.getString(R.string.ft));
            } else {
                infoString = (format.format(feet.floatValue()) + res.getString(R.string.ft));
            }
            text_distance_info.setText(infoString);
            return;
        }

        if (units == 4) {
            if (nauticalMiles.intValue() > 1000000) {
                infoString = (format.format(nauticalMiles.longValue()) + res.getString(R.string.nm));
            } else {
                infoString = (format.format(nauticalMiles.floatValue()) + res.getString(R.string.nm));
            }
            text_distance_info.setText(infoString);
            return;
        }

        if (units == 5) {
            if (yards.intValue() > 1000000) {
                infoString = (format.format(yards.longValue()) + res.getString(R.string.yd));
            } else {
                infoString = (format.format(yards.floatValue()) + res.getString(R.string.yd));
            }
            text_distance_info.setText(infoString);
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        // Closes the settings database while the screen is in the background; onResume and
        // onMapReady reopen it.
        paused = true;
        if(settingsDb != null) {
            settingsDb.close();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        settingsDb.open();
        // If the map has not been delivered yet, it is requested again; onMapReady then sets
        // everything up.
        if (mMap == null) {
            SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            mapFrag.getMapAsync(this);
        }
        if (mMap!=null && checkPermissions()) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            } else{
                mMap.setMyLocationEnabled(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the saved-items database that init opened.
        savedItemsDb.close();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // On a grant the map is requested if it is missing, or else my-location is enabled on it;
        // a denial is logged as a SELECT_CONTENT analytics event.
        if (requestCode == REQUEST_LOCATION_PERMISSIONS){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                if(mMap == null) {
                    SupportMapFragment mapFrag = (SupportMapFragment) this.getSupportFragmentManager().findFragmentById(R.id.map);
                    mapFrag.getMapAsync(this);
                }else{
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    mMap.setMyLocationEnabled(true);
                }
            }else {
                //Permission denied - Send analytics event
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Permissions");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Permission Rejected");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "perm");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            }
        }
    }



    /**
     * Clears the whole measurement: the point list, drag paths, drag history, both totals, the
     * label, and every marker and line on the map, including the pencil marker. The map must
     * already be ready.
     */
    public void option(View v) {
        points.clear();
        dragPaths.clear();
        dragHistory.clear();
        text_distance_info.setText("");
        text_distance_info.setVisibility(View.INVISIBLE);
        totalDistance = 0;
        dragDistance = 0;
        mMap.clear();
    }

    /**
     * Undoes the last step in the active mode by clearing the map and redrawing everything except
     * the last entry.
     */
    public void revert(View v) {
        if (lineMode) {
            // Line mode needs at least two pins. Example: with pins A (0), B (120) and C (200),
            // the total becomes B's 120, pins A and B are redrawn with one line through them, C is
            // removed and the label shows 120.
            if (points.size() > 1) {
                linePolyline = new PolylineOptions()
                        .width(5).color(Color.parseColor("#FF0000"))
                        .geodesic(true); //This makes any line drawn have a curved path
                mMap.clear();
                totalDistance = points.get(points.size() - 2).distance;

                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                final View markerLayout = inflater.inflate(R.layout.map_marker_layout, null);
                markerLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                markerLayout.layout(0, 0, markerLayout.getMeasuredWidth(), markerLayout.getMeasuredHeight());
                markerLayout.setDrawingCacheEnabled(true);
                markerLayout.buildDrawingCache(true);
                Bitmap bm = Bitmap.createBitmap(markerLayout.getDrawingCache());
                markerLayout.setDrawingCacheEnabled(false);

                int pinWidth = this.getResources().getDimensionPixelSize(R.dimen.map_pin_width);
                int pinHeight = this.getResources().getDimensionPixelSize(R.dimen.map_pin_height);

                Bitmap originalImage = BitmapFactory.decodeResource(getResources(), R.drawable.ear_marker);
                Bitmap resizedPin = Bitmap.createScaledBitmap(originalImage, pinWidth, pinHeight, false);
                // The loop stops before the last pin, so the removed pin is neither redrawn nor
                // part of the line.
                for (int i = 0; i < points.size() - 1; i++) {
                    mMarker = mMap.addMarker(new MarkerOptions()
                            .position(points.get(i).position)
                            .icon(BitmapDescriptorFactory.fromBitmap(resizedPin))
                            .title(getResources().getString(R.string.pin))
                            .draggable(false));

                    linePolyline.add(points.get(i).position);

                }
                points.remove(points.size() - 1);
                mMap.addPolyline(linePolyline);
                // With one pin left there is no distance, so the total is reset and the label
                // hidden.
                if (points.size() == 1) {
                    totalDistance = 0;
                    text_distance_info.setVisibility(View.INVISIBLE);
                }
                setTextField(totalDistance);

            }
        } else if (penMode) {
            // Redraws every recorded drag path except the last, restores dragDistance to the
            // previous drag's recorded total (0 if there is none), then removes the last entry.
            // Example: entries at 50 m and 80 m leave 50 m and only the first path.
            if (dragHistory.size() > 0) {
                mMap.clear();
                for (int i = 0; i < dragHistory.size() - 1; i++) {
                    PolylineOptions dragLine = new PolylineOptions()
                            .geodesic(true)
                            .width(5).color(Color.parseColor("#FF0000"));
                    dragLine.addAll(dragHistory.get(i).path);
                    mMap.addPolyline(dragLine);
                }
                if(dragHistory.size() >= 2) {
                    dragDistance = dragHistory.get(dragHistory.size() - 2).distance;
                }else{
                    dragDistance = 0;
                }
                setTextField(dragDistance);
                dragHistory.remove(dragHistory.size()-1);
                if(dragDistance == 0) {
                }
            }
        }else if(polygonMode){
            // Polygon mode needs at least two entries before it undoes anything, so a single
            // recorded drag stays on the map.
            if (dragHistory.size() > 1) {
                mMap.clear();
                for (int i = 0; i < dragHistory.size() - 1; i++) {
                    PolylineOptions dragLine = new PolylineOptions()
                            .geodesic(true)
                            .width(5).color(Color.parseColor("#FF0000"));
                    dragLine.addAll(dragHistory.get(i).path);
                    mMap.addPolyline(dragLine);
                }
                if(dragHistory.size() >= 2) {
                    dragDistance = dragHistory.get(dragHistory.size() - 2).distance;
                }else{
                    dragDistance = 0;
                }
                setTextField(dragDistance);
                dragHistory.remove(dragHistory.size()-1);
                if(dragDistance == 0) {
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * A line-mode pin together with the cumulative line distance at the time it was added.
     */
    static class LatLngAndDistance {
        LatLng position;
        float distance;

        public LatLngAndDistance(LatLng location, float distanceFromFirstMarker) {
            position = location;
            distance = distanceFromFirstMarker;
        }
    }
    /**
     * A finished drag's positions together with the running dragDistance when that drag ended; it
     * is the total across drags, not that drag's own length.
     */
    static class ArrayListLatLngAndDistance {
        ArrayList<LatLng> path;
        float distance;

        public ArrayListLatLngAndDistance(ArrayList<LatLng> locations, float distanceFromPreviousMarker) {
            path = locations;
            distance = distanceFromPreviousMarker;
        }
    }



}
