// Stand-in for the Google Maps SDK (not served here): makes camera changes for the map model.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    public static CameraUpdate zoomIn() {
        return zoomBy(1);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1);
    }

    public static CameraUpdate zoomBy(float amount) {
        return new CameraUpdate(c -> CameraPosition.fromLatLngZoom(c.target, c.zoom + amount));
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(c -> CameraPosition.fromLatLngZoom(latLng, c.zoom));
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(c -> CameraPosition.fromLatLngZoom(latLng, zoom));
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(c -> cameraPosition);
    }

    /** Moves the camera by screen pixels (right and down), at the scale of Projection. */
    public static CameraUpdate scrollBy(float xPixel, float yPixel) {
        return new CameraUpdate(c -> {
            double scale = Projection.pixelsPerDegree(c.zoom);
            return CameraPosition.fromLatLngZoom(new LatLng(c.target.latitude - yPixel / scale,
                    c.target.longitude + xPixel / scale), c.zoom);
        });
    }
}
