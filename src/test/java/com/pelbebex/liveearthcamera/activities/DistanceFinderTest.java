/*
 * Robolectric tests for the distance finder map. Pins are dropped with clickMap, and the line is
 * closed with clickMarker on the first marker, through the static EAR_DistanceFinderActivity.mMap.
 * Each open() builds a fresh screen, and tests read the map and the static points list after it.
 * The total is read from text_distance_info, and the unit comes from the units_mode stored in
 * SettingsDB.
 */
package com.pelbebex.liveearthcamera.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.pelbebex.liveearthcamera.AppTest;
import com.pelbebex.liveearthcamera.DBHelper.SettingsDB;
import com.pelbebex.liveearthcamera.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** The distance finder, opened by the Intent the main menu sends. */
public class DistanceFinderTest extends AppTest {
    /**
     * A to B is one degree along the equator (label 111,319.49 m), B to C one degree north;
     * closing C back to A adds 156,899.56 m, for a total of 378,793.44 m.
     */
    static final LatLng A = new LatLng(0, 0), B = new LatLng(0, 1), C = new LatLng(1, 1);

    /**
     * Each call builds a new screen; mMap then refers to the newest screen's map.
     */
    static EAR_DistanceFinderActivity open() {
        return LocationScreensTest.open(EAR_DistanceFinderActivity.class);
    }

    static String label(EAR_DistanceFinderActivity a) {
        return ((TextView) a.findViewById(R.id.text_distance_info)).getText().toString();
    }

    @Test
    public void pinsLineTotalCloseRevertClearAndMyLocation() {
        // With fine location granted, the my-location button exists, so it can be tapped at the
        // end of this test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        EAR_DistanceFinderActivity a = open();
        GoogleMap map = EAR_DistanceFinderActivity.mMap;
        View info = a.findViewById(R.id.text_distance_info);
        map.clickMap(A);
        // One pin gives no distance, so the label stays hidden until a second pin is dropped.
        assertEquals(View.INVISIBLE, info.getVisibility());
        map.clickMap(B);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals("111,319.49 m", label(a));
        map.clickMap(C);
        assertEquals("221,893.88 m", label(a));
        assertEquals(3, map.getMarkers().size());
        // Each pin adds its own segment, so the newest polyline holds only B and C, drawn in red.
        Polyline line = map.getPolylines().get(map.getPolylines().size() - 1);
        assertEquals(Arrays.asList(B, C), line.getPoints());
        assertEquals(Color.RED, line.getColor());
        // Tapping the first marker closes the line, adding C to A: 221,893.88 + 156,899.56 =
        // 378,793.44.
        map.clickMarker(map.getMarkers().get(0));
        assertEquals("378,793.44 m", label(a));
        a.findViewById(R.id.revert).performClick();
        assertEquals("221,893.88 m", label(a));
        // The option button clears the markers, the polylines and the points list, and hides the
        // label.
        a.findViewById(R.id.ivoption).performClick();
        assertEquals(0, map.getMarkers().size() + map.getPolylines().size() + EAR_DistanceFinderActivity.points.size());
        assertEquals(View.INVISIBLE, info.getVisibility());
        // a closing pin that shares only the last point's longitude still closes the line
        map.clickMap(new LatLng(48.85, 2.29));
        map.clickMap(new LatLng(48.87, 2.31));
        map.clickMap(new LatLng(48.855, 2.29));
        assertEquals("4,886.38 m", label(a));
        map.clickMarker(map.getMarkers().get(0));
        // Closing adds 556.04 m: 4,886.38 + 556.04 = 5,442.42.
        assertEquals("5,442.42 m", label(a));
        // with location off, the my-location button's settings check opens the settings prompt
        LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, the location settings check fails and asks for a resolution.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        a.findViewById(R.id.map).findViewWithTag("GoogleMapMyLocationButton").performClick();
        // Running the main looper delivers the result of the settings check before the request is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5115, shadowOf(a).getLastIntentSenderRequest().requestCode);
    }

    /** Each units_mode of the settings row: its conversion and suffix, below and above one million. */
    @Test
    public void unitsAndOverAMillionFormat() {
        // Each unit has two entries: index 2u is A to B, and 2u+1 is the total after a third pin
        // at (0, 20), twenty degrees along the equator. At or above one million, the label drops
        // its decimals. For example, 111,319.49 m / 1000 gives 111.32 km, but 2,226,389 m keeps no
        // fraction.
        String[] expected = {"111,319.49 m", "2,226,389 m", "111.32 km", "2,226.39 km", "69.17 mi", "1,383.41 mi",
                "365,221.44 ft", "7,304,428 ft", "60.11 nm", "1,202.15 nm", "121,740.48 yd", "2,434,809 yd"};
        // The first open creates the settings row, so updateUnitsMode below has a row to change.
        open();
        SettingsDB settings = new SettingsDB(RuntimeEnvironment.getApplication()).open();
        for (int u = 0; u < 6; u++) {
            // The mode is changed before each open, so each screen is built after its mode is
            // stored.
            settings.updateUnitsMode(u);
            EAR_DistanceFinderActivity a = open();
            EAR_DistanceFinderActivity.mMap.clickMap(A);
            EAR_DistanceFinderActivity.mMap.clickMap(B);
            assertEquals(expected[2 * u], label(a));
            EAR_DistanceFinderActivity.mMap.clickMap(new LatLng(0, 20));
            assertEquals(expected[2 * u + 1], label(a));
        }
    }

    /** Revert after a closed line and one more pin gives the total up to the closing pin; down to one pin. */
    @Test
    public void revertAfterClosedLine() {
        EAR_DistanceFinderActivity a = open();
        GoogleMap map = EAR_DistanceFinderActivity.mMap;
        View revert = a.findViewById(R.id.revert);
        map.clickMap(A);
        map.clickMap(B);
        map.clickMap(C);
        map.clickMarker(map.getMarkers().get(0));
        // A fifth pin at (1, 0), dropped after the line was closed.
        map.clickMap(new LatLng(1, 0));
        revert.performClick();
        // The first revert drops the fifth pin, leaving the closed total. The next two drop the
        // closing segment and then C, leaving A to B.
        assertEquals("378,793.44 m", label(a));
        revert.performClick();
        revert.performClick();
        assertEquals("111,319.49 m", label(a));
        revert.performClick();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.text_distance_info).getVisibility());
        // Reverting with one pin left keeps that pin: one point and one marker remain.
        revert.performClick();
        assertEquals(1, EAR_DistanceFinderActivity.points.size());
        assertEquals(1, map.getMarkers().size());
    }

    /** Zoom tapped before the map has loaded does nothing; without a location permission the my-location layer stays off. */
    @Test
    public void opensBeforeItsMapAndWithoutLocationPermission() {
        // Nulling the static map makes the zoom tap below run before any map is ready, with no
        // failure expected.
        EAR_DistanceFinderActivity.mMap = null;
        ActivityController<EAR_DistanceFinderActivity> screen = Robolectric.buildActivity(EAR_DistanceFinderActivity.class).create();
        screen.get().findViewById(R.id.ic_zoomin).performClick();
        screen.start().resume();
        // Running the looper delivers the map once the screen has started and resumed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(EAR_DistanceFinderActivity.mMap.isMyLocationEnabled());
        EAR_DistanceFinderActivity.mMap.clickMap(A);
        EAR_DistanceFinderActivity.mMap.clickMap(B);
        assertEquals("111,319.49 m", label(screen.get()));
    }

    @Test
    public void settingsRowCreatedOnce() {
        SettingsDB settings = new SettingsDB(RuntimeEnvironment.getApplication()).open();
        // A fresh database holds no settings row; two opens must still leave exactly one row.
        assertNull(settings.fetchLastRow());
        open();
        open();
        assertEquals(1, settings.fetchAll().getCount());
    }
}
