/*
 * Robolectric tests of the video player screen and the map of live cams. The player reads static
 * fields, Constants.play_vid_url and the splash's ad fields, which are set before it is built. The
 * map test first stores the served cam list with CamsTest.storeServed. It then opens the map
 * without and with a location permission, and taps a marker, its info window and the zoom buttons.
 */
package com.pelbebex.liveearthcamera.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.pelbebex.liveearthcamera.AppTest;
import com.pelbebex.liveearthcamera.R;
import com.pelbebex.liveearthcamera.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The video player and the live earth cam map. */
public class VideoAndMapTest extends AppTest {

    @Test
    public void playerPlaysTheChosenVideoAndBackReleasesItAndCloses() throws Exception {
        // The chosen video id, which the player puts into a youtube.com/embed URL.
        Constants.play_vid_url = "goldenGate1";
        EAR_SplashActivity.checkads = 0;
        EAR_SplashActivity.fullscreen_video_view_back = "ca-app-pub-test/3";
        EAR_SplashActivity.ads_loading_flg_all = "1";
        EAR_LiveCamVideoViewActivity player = Robolectric.buildActivity(EAR_LiveCamVideoViewActivity.class).setup().get();
        idle(100);
        ViewGroup videoView = player.findViewById(R.id.videoView);
        // The player's WebView is the first child of videoView and holds the loaded embed URL.
        String url = shadowOf((WebView) videoView.getChildAt(0)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://www.youtube.com/embed/goldenGate1?"));
        idle(1600);
        player.findViewById(R.id.ic_back).performClick();
        idle(200);
        // Back removes the WebView from its container and finishes the player.
        assertEquals(0, videoView.getChildCount());
        assertTrue(player.isFinishing());
    }

    @Test
    public void camMapMarksEveryCamAndAMarkerTapShowsThatCamAndOpensItsVideo() throws Exception {
        CamsTest.storeServed();
        // zoom tapped before the map has loaded does nothing; without a location permission every
        // cam is still marked, with the my-location layer off
        ActivityController<EAR_LiveEarthCamActivity> early = Robolectric.buildActivity(EAR_LiveEarthCamActivity.class).create();
        early.get().findViewById(R.id.ic_zoomin).performClick();
        early.start().resume();
        idle(100);
        // All 8 stored cams are marked even without a location permission.
        assertEquals(8, early.get().mMap.getMarkers().size());
        assertFalse(early.get().mMap.isMyLocationEnabled());

        // Granting fine location alone turns the my-location layer on for a newly built screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        EAR_LiveEarthCamActivity screen = Robolectric.buildActivity(EAR_LiveEarthCamActivity.class).setup().get();
        idle(100);
        GoogleMap map = screen.mMap;
        assertEquals(8, map.getMarkers().size());
        // Marker index 3 sits at the Golden Gate Bridge coordinates from the stored list.
        Marker bridge = map.getMarkers().get(3);
        assertEquals(37.8199, bridge.getPosition().latitude, 0);
        assertEquals(-122.4783, bridge.getPosition().longitude, 0);

        // A marker click centres the camera on the marker and shows an info window whose area text
        // names that cam.
        map.clickMarker(bridge);
        assertEquals(bridge.getPosition(), map.getCameraPosition().target);
        assertTrue(bridge.isInfoWindowShown());
        assertEquals("Golden Gate Bridge, San Francisco",
                ((TextView) bridge.getInfoWindowView().findViewById(R.id.area)).getText().toString());
        // Tapping the info window sets play_vid_url to that cam's video and starts the player.
        map.clickInfoWindow();
        assertEquals(EAR_LiveCamVideoViewActivity.class.getName(), CamsTest.next(screen));
        assertEquals("goldenGate1", Constants.play_vid_url);

        // Each zoom button moves exactly one level from wherever the marker click left the camera.
        float zoom = map.getCameraPosition().zoom;
        screen.findViewById(R.id.ic_zoomin).performClick();
        assertEquals(zoom + 1, map.getCameraPosition().zoom, 0);
        screen.findViewById(R.id.ic_zoomout).performClick();
        assertEquals(zoom, map.getCameraPosition().zoom, 0);
    }
}
