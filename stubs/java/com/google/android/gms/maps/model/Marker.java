// Stand-in for the Google Maps SDK (not served here): a marker of the map model. showInfoWindow() hides the
// other markers' windows, marks this one shown and asks the map's InfoWindowAdapter for its view
// (getInfoWindowView(), which the SDK would draw); remove() takes it off the map.
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private LatLng position;
    private final String title;
    final BitmapDescriptor icon;
    final boolean draggable;
    private boolean infoShown;
    private View infoWindow;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        position = options.position;
        title = options.title;
        icon = options.icon;
        draggable = options.draggable;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latlng) {
        position = latlng;
    }

    public String getTitle() {
        return title;
    }

    public void remove() {
        hideInfoWindow();
        map.getMarkers().remove(this);
    }

    public void showInfoWindow() {
        for (Marker m : map.getMarkers()) {
            m.hideInfoWindow();
        }
        GoogleMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        if (adapter != null) {
            infoWindow = adapter.getInfoWindow(this);
            if (infoWindow == null) {
                infoWindow = adapter.getInfoContents(this);
            }
        }
        infoShown = true;
    }

    public void hideInfoWindow() {
        infoShown = false;
        infoWindow = null;
    }

    public boolean isInfoWindowShown() {
        return infoShown;
    }

    public View getInfoWindowView() {
        return infoWindow;
    }
}
