// Stand-in for the Google Maps SDK (not served here): the map's control switches; the my-location button of
// the map view shows while this switch and the map's my-location layer are both on.
package com.google.android.gms.maps;

public final class UiSettings {
    private final GoogleMap map;
    boolean zoomControls;
    boolean mapToolbar = true;
    boolean myLocationButton = true;

    UiSettings(GoogleMap map) {
        this.map = map;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbar = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
        map.showButton();
    }
}
