// Stand-in for Google Play services location (the served client needs the Play services app on the device;
// this one answers from Android's own LocationManager): receives location updates.
package com.google.android.gms.location;

import android.location.LocationListener;

public abstract class LocationCallback {
    /** The LocationManager listener that FusedLocationProviderClient hands this callback's fixes through. */
    LocationListener listener;

    public void onLocationResult(LocationResult result) {
    }
}
