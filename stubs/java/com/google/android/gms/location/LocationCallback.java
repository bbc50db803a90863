// Stand-in for Google Play services location (the served client needs the Play services app on the device;
// this one answers from Android's own LocationManager): receives location updates.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
