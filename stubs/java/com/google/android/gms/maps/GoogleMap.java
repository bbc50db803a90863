// Stand-in for the Google Maps SDK (not served here; it renders inside Google Play services): a plain model
// of the map, nothing is drawn. It keeps the map type, the camera, the traffic and my-location flags, the
// markers and polylines added and the listeners set. Beyond the SDK's members, getMarkers/getPolylines read
// the model and clickMap/clickMarker/clickInfoWindow tap it as a user would (the my-location button in
// SupportMapFragment's view taps itself).
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings(this);
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean traffic, myLocation;
    private View view;
    private ImageView button;
    private OnMapClickListener mapClick;
    private OnMarkerClickListener markerClick;
    private OnInfoWindowClickListener infoWindowClick;
    private OnMyLocationButtonClickListener myLocationButtonClick;
    private OnMarkerDragListener markerDrag;
    private InfoWindowAdapter infoWindowAdapter;

    /** Called by SupportMapFragment with its view and the my-location button in it. */
    void attach(View view, ImageView button) {
        this.view = view;
        this.button = button;
        button.setOnClickListener(v -> clickMyLocationButton());
        showButton();
    }

    void showButton() {
        if (button != null) {
            button.setVisibility(myLocation && uiSettings.myLocationButton ? View.VISIBLE : View.GONE);
        }
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public void setTrafficEnabled(boolean enabled) {
        traffic = enabled;
    }

    public boolean isTrafficEnabled() {
        return traffic;
    }

    /** As the SDK does, turning the layer on without a location permission throws a SecurityException. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && view.getContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && view.getContext().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocation = enabled;
        showButton();
    }

    public boolean isMyLocationEnabled() {
        return myLocation;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Applies the change, the zoom kept within 2..21. */
    public void moveCamera(CameraUpdate update) {
        CameraPosition c = update.change.apply(camera);
        camera = CameraPosition.fromLatLngZoom(c.target, Math.max(2, Math.min(21, c.zoom)));
    }

    /** No animation in the model: the camera is moved at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public List<Polyline> getPolylines() {
        return polylines;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClick = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClick = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClick = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClick = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDrag = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    public void clickMap(LatLng point) {
        if (mapClick != null) {
            mapClick.onMapClick(point);
        }
    }

    /** Unless the listener consumes the tap, the SDK's default: centre on the marker, open its window. */
    public void clickMarker(Marker marker) {
        if (markerClick == null || !markerClick.onMarkerClick(marker)) {
            animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            marker.showInfoWindow();
        }
    }

    /** Taps the open info window. */
    public void clickInfoWindow() {
        for (Marker m : new ArrayList<>(markers)) {
            if (m.isInfoWindowShown() && infoWindowClick != null) {
                infoWindowClick.onInfoWindowClick(m);
            }
        }
    }

    /** Unless the listener consumes the tap, the camera goes to the device's last known fix. */
    private void clickMyLocationButton() {
        if (myLocationButtonClick != null && myLocationButtonClick.onMyLocationButtonClick()) {
            return;
        }
        LocationManager lm = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : lm.getProviders(true)) {
            Location fix = lm.getLastKnownLocation(provider);
            if (fix != null) {
                animateCamera(CameraUpdateFactory.newLatLng(new LatLng(fix.getLatitude(), fix.getLongitude())));
                return;
            }
        }
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }
}
