/*
 * Robolectric tests of the splash screen drive its ad-config download against either the shared
 * stub servers or a local HttpServer built here. The server's address is handed over through the
 * ads_config_server system property. A config answer is a list of key$value pairs separated by
 * '#'. The tests check that the answer is cached in the bdcPref preferences and copied into the
 * splash's static fields, that the cached copy is used offline or on a 404, and that the consent
 * dialog appears only once and only for an EEA country. Because the answer is cached in real time,
 * helpers poll with sleeps before idling the main looper. The before-method sets the country to
 * "us" unless a test changes it.
 */
package com.pelbebex.liveearthcamera.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.pelbebex.liveearthcamera.AppTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.StubServers;

/** The splash: ad-config download and cache, consent, the way on to the home screen. */
public class SplashTest extends AppTest {
    /**
     * Created by the first serve call and reused by later ones, which only swap body and gate.
     */
    private static HttpServer server;
    /**
     * Volatile because the server's handler thread reads it; null makes every request answer 404
     * "Not Found".
     */
    private static volatile String body;
    /** The test's own config server answers only once this is open. */
    static volatile CountDownLatch gate = new CountDownLatch(0);

    /** Points ads_config_server at a server answering every request with answer (404 when null). */
    static void serve(String answer) throws IOException {
        if (server == null) {
            // Binds to loopback on port 0, so the system picks a free port; the property URL reads
            // that port back.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", ex -> {
                try {
                    // A latch with a count above zero holds each answer until it is counted down,
                    // or for at most 10 s. serve resets the latch to zero so answers go out at
                    // once.
                    gate.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag, then still sends the answer.
                    Thread.currentThread().interrupt();
                }
                // The declared length is the byte count of exactly what is written next.
                byte[] b = (body == null ? "Not Found" : body).getBytes();
                ex.sendResponseHeaders(body == null ? 404 : 200, b.length);
                ex.getResponseBody().write(b);
                // close() ends the exchange so the response is complete.
                ex.close();
            });
            server.start();
        }
        body = answer;
        gate = new CountDownLatch(0);
        System.setProperty("ads_config_server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    static void country(String iso) {
        // The network country code decides consent: with "de" the splash asks for consent, and
        // with "us" it does not.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setNetworkCountryIso(iso);
    }

    static EAR_SplashActivity splash() {
        return Robolectric.buildActivity(EAR_SplashActivity.class).setup().get();
    }

    /** Runs the main looper until the screen starts another one, for at most millis. */
    static Intent next(Activity screen, long millis) throws InterruptedException {
        Intent next = null;
        // Checks after every 50 ms of idling; null means nothing started within millis.
        for (long t = 0; t < millis && next == null; t += 50) {
            idle(50);
            next = shadowOf(screen).getNextStartedActivity();
        }
        return next;
    }

    static void assertHome(Intent next) {
        assertEquals(EAR_HomeScreen.class.getName(), next.getComponent().getClassName());
    }

    /** Waits (real time) until the config answer is cached, then lets the splash's next() run. */
    private static SharedPreferences cached(String key) throws InterruptedException {
        SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("bdcPref", Context.MODE_PRIVATE);
        // Waits up to 500 × 10 ms, about 5 s of real time, for the key to appear. It then pauses
        // another 100 ms before idling the main looper.
        for (int i = 0; i < 500 && !pref.contains(key); i++) {
            Thread.sleep(10);
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        return pref;
    }

    @Before
    public void outsideEea() {
        country("us");
    }

    @Test
    public void splashCachesTheDownloadedConfigAndOpensHomeAfterThreeSeconds() throws Exception {
        StubServers.start();
        EAR_SplashActivity splash = splash();
        SharedPreferences pref = cached("pubid");
        assertEquals("https://www.example.com/", pref.getString("qureka_link", null));
        assertEquals("https://www.example.com/", EAR_SplashActivity.qureka_link);
        // 2900 ms after caching, no screen has started; 200 ms more passes the 3 s mark and home
        // opens.
        shadowOf(Looper.getMainLooper()).idleFor(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(200);
        assertHome(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void configUnknownKeysIgnoredLaterKeyWinsEveryKeyCachedAndSplashAdWaitEndsWithoutAd() throws Exception {
        // "bogus" is an unknown key, banner_main appears twice, banner_sensor has no '$' at all,
        // and nativeid_home has an empty value.
        serve("bogus$1#banner_main$first#banner_sensor#banner_main$second#nativeid_home$#appopenSplash$ca-app-pub-test/2");
        // A pubid cached beforehand, and not named in the answer, must survive.
        RuntimeEnvironment.getApplication().getSharedPreferences("bdcPref", Context.MODE_PRIVATE)
                .edit().putString("pubid", "cached").commit();
        MyApplication.needToShow = true;
        EAR_SplashActivity splash = splash();
        Map<String, ?> all = cached("banner_main").getAll();
        // Exactly 22 keys end up cached, none of them the unknown one.
        assertEquals(22, all.size());
        assertFalse(all.containsKey("bogus"));
        assertEquals("second", all.get("banner_main"));
        assertEquals("second", EAR_SplashActivity.banner_main);
        assertEquals("cached", all.get("pubid"));
        // a key with no value keeps its cached value
        assertEquals("11", all.get("nativeid_home"));
        // banner_sensor, given without any '$', also ends up as "11".
        assertEquals("11", all.get("banner_sensor"));
        // a splash ad unit is set: the ad wait gives up once the load fails, before the 3 s default
        shadowOf(Looper.getMainLooper()).idleFor(2500, TimeUnit.MILLISECONDS);
        assertHome(shadowOf(splash).getNextStartedActivity());
        // The splash clears needToShow on its way home.
        assertFalse(MyApplication.needToShow);
    }

    @Test
    public void cachedConfigUsedOfflineAndWhenTheServerAnswers404() throws Exception {
        // A link cached beforehand must be what the splash uses with no usable config answer.
        SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("bdcPref", Context.MODE_PRIVATE);
        pref.edit().putString("qureka_link", "https://cached.example/").commit();
        // Keeps the current network so the second half can restore it.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Disconnected Wi-Fi while the country is "de": home still opens, and no dialog is shown.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        country("de");
        EAR_SplashActivity splash = splash();
        assertEquals("https://cached.example/", EAR_SplashActivity.qureka_link);
        // With nothing downloaded, banner_main reads "11".
        assertEquals("11", EAR_SplashActivity.banner_main);
        assertHome(next(splash, 3200));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        shadowOf(cm).setActiveNetworkInfo(online);
        country("us");
        // The stub server's /missing path answers 404. qureka_link is reset first, so the assert
        // below proves the value came back from the cache.
        System.setProperty("ads_config_server", StubServers.start() + "/missing");
        EAR_SplashActivity.qureka_link = "11";
        assertHome(next(splash(), 5000));
        assertEquals("https://cached.example/", EAR_SplashActivity.qureka_link);
        // A 404 writes nothing, so pubid stays absent.
        assertFalse(pref.contains("pubid"));
    }

    @Test
    public void consentAskedOncePerInstallAndOnlyInTheEea() throws Exception {
        StubServers.start();
        country("de");
        EAR_SplashActivity first = splash();
        // Polls for up to 200 × 50 ms for the consent dialog.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null; i++) {
            idle(50);
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // While the dialog is open, the splash does not move on, even after 3.5 s.
        assertNull(next(first, 3500));
        // The negative button still marks consent done and lets home open.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertHome(next(first, 3200));
        assertFalse(dialog.isShowing());
        SharedPreferences consent = first.getSharedPreferences("consentpreff", Context.MODE_PRIVATE);
        assertTrue(consent.getBoolean("isDone", false));

        // A second EEA open asks nothing again. With consent cleared and country "us", nothing is
        // asked either, so one dialog was shown in all.
        assertHome(next(splash(), 5000));
        consent.edit().clear().commit();
        country("us");
        assertHome(next(splash(), 5000));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
