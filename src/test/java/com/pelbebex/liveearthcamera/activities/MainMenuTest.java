/*
 * Robolectric tests of the main menu first set the splash's static ad fields and the state of the
 * GPS and network providers, then open the menu. They tap its buttons and check which screen each
 * one starts. The first test also waits for the cam list served by the stub servers to fill both
 * the in-memory list and the stored JSON. All taps share one 1500 ms throttle, so tests idle 1600
 * ms before a tap that must be accepted. Buttons that need a location go through a
 * location-settings check, and the tap goes on only once that check succeeds.
 */
package com.pelbebex.liveearthcamera.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

import com.pelbebex.liveearthcamera.AppTest;
import com.pelbebex.liveearthcamera.DBHelper.My_Database;
import com.pelbebex.liveearthcamera.R;
import com.pelbebex.liveearthcamera.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.StubServers;

/** The main menu, and its location-settings check and shared throttle. */
public class MainMenuTest extends AppTest {

    /** Opens the menu as the home screen's Start does; ads on (none ever fills) or off ("11"). */
    static EAR_MainActivity open(boolean ads, boolean gps) throws Exception {
        // Starts the stub servers, which serve the cam list the menu downloads on open.
        StubServers.start();
        String unit = ads ? "ca-app-pub-test/1" : "11";
        EAR_SplashActivity.fullscreen_main = unit;
        EAR_SplashActivity.fullscreen_main_back = unit;
        EAR_SplashActivity.ads_loading_flg = "1";
        EAR_SplashActivity.ads_loading_flg_all = "1";
        EAR_SplashActivity.fullscreen_preload = "11";
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Both providers follow the gps argument, so false leaves no location provider on and
        // sends the menu's check to the settings.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, gps);
        return Robolectric.buildActivity(EAR_MainActivity.class).setup().get();
    }

    /**
     * Taps a view by id, idles for wait ms, then returns what CamsTest.next reports for the
     * screen; the throttle tests expect null from it when nothing was started.
     */
    static String tap(Activity screen, int id, long wait) throws InterruptedException {
        screen.findViewById(id).performClick();
        idle(wait);
        return CamsTest.next(screen);
    }

    @Test
    public void mainMenuStoresTheDownloadedCamsAndOpensEveryScreen() throws Exception {
        EAR_MainActivity menu = open(true, true);
        // The dialog shown while the cam list downloads; it must be gone once the list has
        // arrived.
        Dialog fetching = ShadowDialog.getLatestDialog();
        // Polls for up to 600 × 100 ms, about a minute, for the download to fill the list.
        for (int i = 0; i < 600 && menu.onlineData_models.isEmpty(); i++) {
            idle(100);
        }
        // The stored string must equal the served file exactly, read as UTF-8.
        assertEquals(new String(Files.readAllBytes(Paths.get("stubs/server/www/LiveEarthCamera/LiveEarthCamera.json")), "UTF-8"),
                My_Database.get_arralist_from_sp(menu));
        assertEquals(8, menu.onlineData_models.size());
        assertFalse(fetching.isShowing());

        // Each row holds a button id, the screen it must start, and the for_what value it must
        // set; null means for_what is not checked.
        Object[][] buttons = {
                {R.id.ic_livecam, EAR_LiveEarthCamActivity.class, null},
                {R.id.ic_allcam, EAR_AllCamsActivity.class, null},
                {R.id.ic_allcat, EAR_CamsCategoryActivity.class, null},
                {R.id.ic_livesatellite, EAR_SateliteViewActivity.class, null},
                {R.id.ic_altitude, EAR_AltitudeActivity.class, null},
                {R.id.ic_mylocation, EAR_LocationSharingActivity.class, 1},
                {R.id.ic_distancefind, EAR_DistanceFinderActivity.class, null},
                {R.id.ic_locationshare, EAR_LocationSharingActivity.class, 0},
                {R.id.ic_liveweather, EAR_LiveWeatherActivity.class, null},
                {R.id.ic_levelmeter, EAR_LevelMeterActivity.class, null},
                {R.id.ic_sensor, EAR_SensorsActivity.class, null}};
        for (Object[] button : buttons) {
            // Idling 1600 ms clears the 1500 ms throttle left by the previous tap. Resetting
            // for_what to -1 keeps a stale value from passing the check.
            idle(1600);
            Constants.for_what = -1;
            assertEquals(((Class<?>) button[1]).getName(), tap(menu, (Integer) button[0], 1000));
            if (button[2] != null) {
                assertEquals(button[2], Constants.for_what);
            }
        }
        idle(1600);
        // Back finishes the menu rather than starting a screen.
        tap(menu, R.id.ic_back, 200);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void locationButtonWithNoProviderOpensTheSettingsAndGoesOnAfterOk() throws Exception {
        // Ads off and every location provider off.
        EAR_MainActivity menu = open(false, false);
        idle(1600);
        menu.findViewById(R.id.ic_liveweather).performClick();
        idle(1000);
        // The settings resolution goes out with request code 1000, which the onActivityResult
        // calls below answer. One location-source-settings screen is started, and the weather
        // screen is held back.
        assertEquals(1000, shadowOf(menu).getLastIntentSenderRequest().requestCode);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(menu).getNextStartedActivity().getAction());
        assertNull(shadowOf(menu).getNextStartedActivity());

        // A cancelled result only toasts, and no screen opens.
        menu.onActivityResult(1000, Activity.RESULT_CANCELED, null);
        idle(1000);
        assertEquals("Please Enable GPS To Get Accurate Location", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());

        // RESULT_OK lets the held-back tap go on to the weather screen.
        menu.onActivityResult(1000, Activity.RESULT_OK, null);
        idle(1000);
        assertEquals(EAR_LiveWeatherActivity.class.getName(), CamsTest.next(menu));
    }

    @Test
    public void oneThrottleDropsEveryTapWithin1500msOfTheLastAccepted() throws Exception {
        EAR_MainActivity menu = open(false, true);
        idle(1600);
        // Accepted at 0 ms; ic_allcat tapped at 500 ms is dropped.
        assertEquals(EAR_AllCamsActivity.class.getName(), tap(menu, R.id.ic_allcam, 500));
        assertNull(tap(menu, R.id.ic_allcat, 0));
        // the location check goes on 700 ms later, still within the 1500 ms
        assertNull(tap(menu, R.id.ic_altitude, 1000));
        // By now 1500 ms have passed since the one accepted tap (500 + 0 + 1000), so ic_allcat
        // goes through. The dropped taps did not restart the window.
        assertEquals(EAR_CamsCategoryActivity.class.getName(), tap(menu, R.id.ic_allcat, 0));
    }
}
