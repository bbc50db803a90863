package com.pelbebex.liveearthcamera.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.startup.InitializationProvider;

import com.pelbebex.liveearthcamera.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;

/**
 * The app-open ad on coming to the foreground. No ad ever fills here, so a load that was
 * started shows as AppOpenAdManager.isFaildLoadingAd once its answer is in.
 */
public class AppOpenAdTest extends AppTest {
    private MyApplication app;

    @Before
    public void processLifecycle() {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.pelbebex.liveearthcamera.androidx-startup");
        app = (MyApplication) RuntimeEnvironment.getApplication();
        MyApplication.needToShow = false;
    }

    /** Starts a screen (the app comes to the foreground), then reports whether an ad load ran. */
    private boolean loadedOnStart(ActivityController<?> screen) throws InterruptedException {
        app.appOpenAdManager.isFaildLoadingAd = false;
        screen.setup();
        idle(100);
        while (shadowOf(screen.get()).getNextStartedActivity() != null) {
            // the home screen's permission prompt
        }
        return app.appOpenAdManager.isFaildLoadingAd;
    }

    /** The app goes to the background (the process lifecycle's stop comes 700 ms after the last pause). */
    private static void background(ActivityController<?> screen) throws InterruptedException {
        screen.pause().stop();
        idle(1000);
    }

    @Test
    public void comingToTheForegroundWithoutALoadedAdStartsANewLoad() throws Exception {
        assertSame(app, MyApplication.getInstance());
        ActivityController<EAR_HomeScreen> home = Robolectric.buildActivity(EAR_HomeScreen.class);
        assertTrue(loadedOnStart(home));
        background(home);
        app.appOpenAdManager.isFaildLoadingAd = false;
        home.restart().start().resume();
        idle(100);
        assertTrue(app.appOpenAdManager.isFaildLoadingAd);
        assertFalse(app.appOpenAdManager.isAdAvailable());
    }

    @Test
    public void noAdOverTheSplashOrPrivacyScreensOrWhileNeedToShowIsSet() throws Exception {
        ActivityController<EAR_PrivacyPolicy> policy = Robolectric.buildActivity(EAR_PrivacyPolicy.class);
        assertFalse(loadedOnStart(policy));
        background(policy);

        MyApplication.needToShow = true;
        ActivityController<EAR_HomeScreen> home = Robolectric.buildActivity(EAR_HomeScreen.class);
        assertFalse(loadedOnStart(home));
        background(home);
        MyApplication.needToShow = false;

        // the splash's config answer is held back, so its own load (in goToMain) has not begun yet
        SplashTest.serve(null);
        SplashTest.country("us");
        SplashTest.gate = new CountDownLatch(1);
        ActivityController<EAR_SplashActivity> splash = Robolectric.buildActivity(EAR_SplashActivity.class);
        assertFalse(loadedOnStart(splash));
        SplashTest.gate.countDown();
        SplashTest.assertHome(SplashTest.next(splash.get(), 5000));
        assertTrue(app.appOpenAdManager.isFaildLoadingAd);
    }
}
