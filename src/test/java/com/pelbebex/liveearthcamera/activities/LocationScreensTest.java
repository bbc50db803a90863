/*
 * Robolectric tests drive the location-sharing, satellite, altitude and weather screens on a
 * device whose last GPS fix is seeded in Paris. A Geocoder shadow answers lookups from a two-entry
 * place list. Constants.for_what is static and chooses between the sharing screen's share and
 * my-location modes, so each sharing test sets it before opening the screen. The tests then check
 * the map camera, markers, address text, readouts and started intents. Tests that need no cached
 * fix clear it, push a fix later with simulateLocation, and call idle before asserting.
 */
package com.pelbebex.liveearthcamera.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.pelbebex.liveearthcamera.AppTest;
import com.pelbebex.liveearthcamera.R;
import com.pelbebex.liveearthcamera.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The location screens the main menu opens (plain Intents; Constants.for_what set first). */
@Config(shadows = LocationScreensTest.ShadowPlaces.class)
public class LocationScreensTest extends AppTest {
    /**
     * Fixed coordinates shared by the seeded fix, the place list and the assertions. ShadowPlaces
     * compares coordinates with exact double equality, so a location reverse-geocodes to a place
     * only when it carries these very values.
     */
    static final LatLng PARIS = new LatLng(48.8584, 2.2945), LONDON = new LatLng(51.5007, -0.1246);
    /**
     * Each Address has a feature name that name search matches and one address line, which the
     * sharing screen shows as tv_address. For example, a fix at PARIS resolves to "Champ de Mars,
     * 75007 Paris".
     */
    static final List<Address> PLACES = Arrays.asList(
            place("Eiffel Tower", PARIS, "Champ de Mars, 75007 Paris"), place("Big Ben", LONDON, "Westminster, London"));
    /**
     * Location manager of the application, fetched in the before-method. Tests reuse it to replace
     * or simulate fixes, toggle providers and inspect registered listeners.
     */
    LocationManager lm;

    /** The device's geocoder backend over PLACES: Robolectric's ShadowGeocoder does not serve the synchronous name lookup. */
    @Implements(Geocoder.class)
    public static class ShadowPlaces {
        /**
         * Reverse lookup returns every place at exactly lat/lng and ignores max. Any other point,
         * even one rounding step away, gets an empty list, not null.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            List<Address> found = new ArrayList<>();
            for (Address p : PLACES) {
                if (p.getLatitude() == lat && p.getLongitude() == lng) {
                    found.add(p);
                }
            }
            return found;
        }

        /**
         * Name lookup matches whole feature names, ignoring case, and ignores max. So "big ben"
         * finds LONDON, but "Big" or "  Big Ben" with leading spaces finds nothing.
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            List<Address> found = new ArrayList<>();
            for (Address p : PLACES) {
                if (p.getFeatureName().equalsIgnoreCase(name)) {
                    found.add(p);
                }
            }
            return found;
        }
    }

    static Address place(String name, LatLng at, String line) {
        Address a = new Address(Locale.US);
        a.setFeatureName(name);
        a.setLatitude(at.latitude);
        a.setLongitude(at.longitude);
        a.setAddressLine(0, line);
        return a;
    }

    /**
     * A GPS-provider Location stamped with the current time, so it reads as a fresh fix. Its
     * altitude feeds the altitude screen's metre and foot readouts.
     */
    static Location fix(LatLng at, double altitude) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(at.latitude);
        l.setLongitude(at.longitude);
        l.setAltitude(altitude);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /**
     * Opens a screen with an explicit Intent, as the main menu does. setup() then takes it through
     * create, start, resume and visible.
     */
    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /**
     * The camera must sit at exactly zoom 16 (tolerance 0) with a single marker at the point. A
     * marker left over from an earlier position would fail the size check.
     */
    static void assertCamera(GoogleMap map, LatLng at) {
        CameraPosition c = map.getCameraPosition();
        assertEquals(at, c.target);
        assertEquals(16, c.zoom, 0);
        assertEquals(1, map.getMarkers().size());
        assertEquals(at, map.getMarkers().get(0).getPosition());
    }

    /** Permissions granted on the home screen; the device has a GPS fix in Paris, 35.5 m up. */
    @Before
    public void deviceWithFix() {
        // Both fine and coarse location are granted, so a screen that checks either one finds it
        // granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The 35.5 m altitude is what the altitude test expects as "35.50 m" and, at about 3.2808
        // ft per metre, as "116.47 ft".
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(PARIS, 35.5));
    }

    /**
     * Mimics the keyboard search key: the text goes into edt, focus moves there, then
     * IME_ACTION_SEARCH is fired on edt as an editor action.
     */
    static void search(EAR_LocationSharingActivity a, String name) {
        a.edt.setText(name);
        shadowOf(a).setCurrentFocus(a.edt);
        a.edt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void shareLocation() {
        // Mode 0 is share: title "Share Location", with the search bar and share button visible.
        Constants.for_what = 0;
        EAR_LocationSharingActivity a = open(EAR_LocationSharingActivity.class);
        GoogleMap map = a.mMap;
        assertEquals("Share Location", a.tv_title.getText().toString());
        assertEquals(View.VISIBLE, a.search_bar.getVisibility());
        assertEquals(View.VISIBLE, a.share.getVisibility());
        assertCamera(map, PARIS);
        assertEquals("Champ de Mars, 75007 Paris", a.tv_address.getText().toString());
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        // type switches satellite to terrain, and ic_satellite switches back. light toggles
        // traffic on, then off again.
        a.type.performClick();
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.getMapType());
        a.ic_satellite.performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        a.light.performClick();
        assertTrue(map.isTrafficEnabled());
        a.light.performClick();
        assertFalse(map.isTrafficEnabled());
        search(a, "Big Ben");
        assertCamera(map, LONDON);
        assertEquals("Westminster, London", a.tv_address.getText().toString());
        // Share starts an activity whose EXTRA_INTENT carries a maps link built from the current
        // point, here LONDON after the search.
        a.share.performClick();
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://maps.google.com/maps?q=loc:51.5007,-0.1246", send.getStringExtra(Intent.EXTRA_TEXT));
        // gps recentres on the device fix in Paris, and the single-marker check proves the London
        // marker was replaced.
        a.gps.performClick();
        assertCamera(map, PARIS);
        assertEquals("Champ de Mars, 75007 Paris", a.tv_address.getText().toString());
    }

    /** An unknown place toasts and keeps the map; an empty search does nothing. */
    @Test
    public void searchForNoPlace() {
        Constants.for_what = 0;
        EAR_LocationSharingActivity a = open(EAR_LocationSharingActivity.class);
        // Whitespace-only input counts as empty, so no toast appears.
        search(a, "  ");
        assertNull(ShadowToast.getLatestToast());
        // No feature name matches "Atlantis", so the shadow returns an empty list; the screen
        // toasts and the camera stays on the Paris fix.
        search(a, "Atlantis");
        assertEquals("No Such Place Found!!!", ShadowToast.getTextOfLatestToast());
        assertCamera(a.mMap, PARIS);
    }

    @Test
    public void myLocation() {
        // Mode 1 is my-location: same map and address, but the search bar and share button are
        // GONE.
        Constants.for_what = 1;
        EAR_LocationSharingActivity a = open(EAR_LocationSharingActivity.class);
        assertEquals("My Location", a.tv_title.getText().toString());
        assertEquals(View.GONE, a.search_bar.getVisibility());
        assertEquals(View.GONE, a.share.getVisibility());
        assertCamera(a.mMap, PARIS);
        assertEquals("Champ de Mars, 75007 Paris", a.tv_address.getText().toString());
    }

    @Test
    public void satelliteView() {
        // The satellite screen opens at zoom 16, and each zoom button changes it by exactly one
        // level: 17 after one in, 15 after two outs.
        EAR_SateliteViewActivity a = open(EAR_SateliteViewActivity.class);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, a.mMap.getMapType());
        assertCamera(a.mMap, PARIS);
        a.ic_zoomin.performClick();
        assertEquals(17, a.mMap.getCameraPosition().zoom, 0);
        a.ic_zoomout.performClick();
        a.ic_zoomout.performClick();
        assertEquals(15, a.mMap.getCameraPosition().zoom, 0);
    }

    @Test
    public void altitude() throws Exception {
        // Altitude shows two decimals in metres and feet, and coordinates show four decimals.
        EAR_AltitudeActivity a = open(EAR_AltitudeActivity.class);
        assertEquals("35.50 m", a.tv_meter.getText().toString());
        assertEquals("116.47 ft", a.tv_feet.getText().toString());
        assertEquals("Latitude: 48.8584", a.tv_lat.getText().toString());
        assertEquals("Longitude: 2.2945", a.tv_long.getText().toString());
        // A new fix pushed through the location manager must update every readout once idle(100)
        // has run; 100 m gives 328.08 ft.
        shadowOf(lm).simulateLocation(fix(LONDON, 100));
        idle(100);
        assertEquals("100.00 m", a.tv_meter.getText().toString());
        assertEquals("328.08 ft", a.tv_feet.getText().toString());
        assertEquals("Latitude: 51.5007", a.tv_lat.getText().toString());
    }

    @Test
    public void liveWeather() {
        EAR_LiveWeatherActivity a = open(EAR_LiveWeatherActivity.class);
        // The page loaded is the weather_link string resource formatted with the fix's latitude
        // and longitude.
        assertEquals(a.getString(R.string.weather_link, 48.8584, 2.2945), shadowOf(a.webview).getLastLoadedUrl());
    }

    /** Taps before the map has loaded and before the first fix do nothing; leaving the screen ends its location updates. */
    @Test
    public void sharingScreenBeforeItsMapAndFixAndAfterLeavingIt() throws Exception {
        // No cached fix, and the screen is only created, not resumed: taps on type, light and gps
        // must not throw before the map or a fix exists.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        Constants.for_what = 0;
        ActivityController<EAR_LocationSharingActivity> screen = Robolectric.buildActivity(EAR_LocationSharingActivity.class).create();
        EAR_LocationSharingActivity a = screen.get();
        a.type.performClick();
        a.light.performClick();
        a.gps.performClick();
        // Once resumed and the main looper is idle, a gps tap still adds no marker because no fix
        // has arrived, yet a location listener is registered.
        screen.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        a.gps.performClick();
        assertEquals(0, a.mMap.getMarkers().size());
        assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        // Tearing the screen down must leave no location update listener behind.
        screen.pause().stop().destroy();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    /** Without a cached fix the screens wait for the first one; GPS turned off closes the sharing screen. */
    @Test
    public void fixArrivingAfterOpening() throws Exception {
        // With no cached fix, all three screens open empty, and one simulated fix must then reach
        // each of them.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        Constants.for_what = 0;
        EAR_LocationSharingActivity share = open(EAR_LocationSharingActivity.class);
        EAR_SateliteViewActivity sat = open(EAR_SateliteViewActivity.class);
        EAR_LiveWeatherActivity weather = open(EAR_LiveWeatherActivity.class);
        assertEquals(0, share.mMap.getMarkers().size() + sat.mMap.getMarkers().size());
        assertNull(shadowOf(weather.webview).getLastLoadedUrl());
        shadowOf(lm).simulateLocation(fix(PARIS, 0));
        idle(100);
        assertCamera(share.mMap, PARIS);
        assertEquals("Champ de Mars, 75007 Paris", share.tv_address.getText().toString());
        assertCamera(sat.mMap, PARIS);
        assertEquals(weather.getString(R.string.weather_link, 48.8584, 2.2945), shadowOf(weather.webview).getLastLoadedUrl());
        // Turning the GPS provider off while the sharing screen is open shows a toast and finishes
        // the screen.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        idle(100);
        assertEquals("Please Enable GPS First", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
    }
}
