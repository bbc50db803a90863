// Stand-in for Google Play services location (the served client needs the Play services app on the device;
// this one answers from Android's own LocationManager): the answer of a settings check that passed.
package com.google.android.gms.location;

public class LocationSettingsResponse {
}
