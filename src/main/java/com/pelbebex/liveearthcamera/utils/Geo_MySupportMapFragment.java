package com.pelbebex.liveearthcamera.utils;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * The map fragment of the location-sharing screen. The activity only casts it and asks it for the map
 * through SupportMapFragment.
 */
public class Geo_MySupportMapFragment extends SupportMapFragment {
}
