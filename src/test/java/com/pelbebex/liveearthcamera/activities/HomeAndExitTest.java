/*
 * Robolectric tests for the home screen, the privacy policy page and the exit screen. home()
 * builds the home screen, discards the intent its start-up sends and waits, and exit() presses
 * back on it to reach the exit screen. Navigation is checked by reading the next started intent
 * and opening its target through open(), which first checks the intent's component. Static fields
 * on EAR_SplashActivity switch the exit promo banner, and registered resolve infos decide which
 * store link the rate button can use.
 */
package com.pelbebex.liveearthcamera.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.browser.customtabs.CustomTabsIntent;

import com.pelbebex.liveearthcamera.AppTest;
import com.pelbebex.liveearthcamera.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The home screen, the privacy policy and the exit screen. */
public class HomeAndExitTest extends AppTest {
    /**
     * The web store page; the share text ends with it, and a confirmed exit rating opens it.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.pelbebex.liveearthcamera";
    /**
     * The five star views in order, so index i is star i + 1 in assertStars.
     */
    private static final int[] STARS = {R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5};

    /** The home screen as the splash opens it, its permission prompt taken off, past the first 1500 ms throttle. */
    private static EAR_HomeScreen home() throws InterruptedException {
        EAR_HomeScreen home = Robolectric.buildActivity(EAR_HomeScreen.class,
                new Intent(RuntimeEnvironment.getApplication(), EAR_HomeScreen.class)).setup().get();
        // Discards the intent sent at start-up, so later reads return only what a tap starts.
        shadowOf(home).getNextStartedActivity();
        idle(1600);
        return home;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails here if a tap led to the wrong screen, before the target is built from the intent.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Returns null when the tap started nothing.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static EAR_ExitActivity exit() throws InterruptedException {
        EAR_HomeScreen home = home();
        home.onBackPressed();
        return open(EAR_ExitActivity.class, shadowOf(home).getNextStartedActivity());
    }

    private static void assertStars(Activity exit, int filled) {
        for (int i = 0; i < 5; i++) {
            // A star counts as filled when it was inflated from star_fill. With filled = 3, stars
            // 1 to 3 must be filled and stars 4 and 5 unfilled.
            int res = shadowOf(((ImageView) exit.findViewById(STARS[i])).getDrawable()).getCreatedFromResId();
            assertEquals("star " + (i + 1), i < filled ? R.drawable.star_fill : R.drawable.star_unfill, res);
        }
    }

    @Test
    public void homeStartOpensTheMainMenuAndTheLogoShowsWhenNoAdComes() throws Exception {
        EAR_HomeScreen home = home();
        // No ad loads in tests, so the ad frame is gone and the logo shows in its place.
        assertEquals(View.GONE, home.findViewById(R.id.flNativeAds).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.logo).getVisibility());
        open(EAR_MainActivity.class, tap(home, R.id.ic_start));
    }

    @Test
    public void homeShareSendsTheStoreLinkAndRateFallsBackToTheWebStore() throws Exception {
        EAR_HomeScreen home = home();
        Intent chooser = tap(home, R.id.iv_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" from -  " + STORE));
        // With no app resolving either store link, the rate tap starts nothing.
        assertNull(tap(home, R.id.iv_rate));

        // After this, Robolectric starts only intents that some registered activity resolves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Only the http store link resolves at first, so rate falls back to it; once the market
        // link resolves too, rate uses that instead.
        handler(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE.replace("https", "http"))));
        idle(1600);
        assertEquals(STORE.replace("https", "http"), tap(home, R.id.iv_rate).getDataString());
        Uri market = Uri.parse("market://details?id=com.pelbebex.liveearthcamera");
        handler(new Intent(Intent.ACTION_VIEW, market));
        idle(1600);
        assertEquals(market, tap(home, R.id.iv_rate).getData());
    }

    /**
     * Registers a made-up activity as the handler for exactly this intent.
     */
    private static void handler(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "store.app";
        info.activityInfo.name = "store.app.View";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void homeClosesWhenAPermissionIsRefused() throws Exception {
        EAR_HomeScreen home = home();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // The home screen asks for all three permissions in one request.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION}, asked.requestedPermissions);
        int ok = PackageManager.PERMISSION_GRANTED;
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{ok, ok, ok});
        assertFalse(home.isFinishing());
        // A single refused permission among the three finishes the screen.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{ok, PackageManager.PERMISSION_DENIED, ok});
        assertTrue(home.isFinishing());
        EAR_HomeScreen interrupted = home();
        // Empty arrays, as when a request is interrupted, also finish the screen.
        interrupted.onRequestPermissionsResult(asked.requestCode, new String[0], new int[0]);
        assertTrue(interrupted.isFinishing());
    }

    @Test
    public void privacyShowsThePolicyPageAndBackCloses() throws Exception {
        EAR_PrivacyPolicy policy = open(EAR_PrivacyPolicy.class, tap(home(), R.id.iv_pp));
        // The web view loads the link kept in the privacy_link string.
        assertEquals(policy.getString(R.string.privacy_link),
                shadowOf((WebView) policy.findViewById(R.id.webview)).getLastLoadedUrl());
        policy.findViewById(R.id.ic_back).performClick();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void exitStarTapFillsStarsAndSureOpensTheStorePage() throws Exception {
        EAR_ExitActivity exit = exit();
        // Tapping the rate gif hides it and shows the star row.
        exit.findViewById(R.id.rategif).performClick();
        assertEquals(View.INVISIBLE, exit.findViewById(R.id.rategif).getVisibility());
        assertEquals(View.VISIBLE, exit.findViewById(R.id.rateback).getVisibility());
        exit.findViewById(R.id.star5).performClick();
        // Star 5 and then star 3 leave three stars filled, so the last tap sets the count, even
        // when it lowers it.
        exit.findViewById(R.id.star3).performClick();
        assertStars(exit, 3);
        Intent store = tap(exit, R.id.sure);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());
    }

    @Test
    public void exitSureNeedsAStarEachTimeAndSkipOrExitCloseTheTask() throws Exception {
        EAR_ExitActivity exit = exit();
        // With no star chosen, sure starts nothing and shows a toast.
        assertNull(tap(exit, R.id.sure));
        assertEquals("Please Select at least one Star", ShadowToast.getTextOfLatestToast());
        exit.findViewById(R.id.star1).performClick();
        assertStars(exit, 1);
        assertEquals(STORE, tap(exit, R.id.sure).getDataString());
        // Opening the store resets the stars, so the next sure needs a new star.
        assertStars(exit, 0);
        // Clearing the toasts ensures the toast read next comes from the next tap.
        ShadowToast.reset();
        assertNull(tap(exit, R.id.sure));
        assertEquals("Please Select at least one Star", ShadowToast.getTextOfLatestToast());
        exit.findViewById(R.id.skip).performClick();
        assertTrue(exit.isFinishing());
        EAR_ExitActivity other = exit();
        other.findViewById(R.id.iv_exit).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void exitPromoBannerFollowsItsFlagAndOpensTheLinkInACustomTab() throws Exception {
        // With the flag "1", the exit screen shows the banner and uses this link.
        EAR_SplashActivity.qureka_exit_banner_flg = "1";
        EAR_SplashActivity.qureka_link = "https://promo.example/";
        EAR_ExitActivity exit = exit();
        assertEquals(View.VISIBLE, exit.findViewById(R.id.btn_ads).getVisibility());
        // The banner is tapped only after a three-second wait.
        idle(3000);
        Intent tab = tap(exit, R.id.btn_ads);
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://promo.example/", tab.getDataString());
        // The link opens as a custom tab: the intent carries a session extra and names a browser
        // package.
        assertEquals("com.android.chrome", tab.getPackage());
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        EAR_SplashActivity.qureka_exit_banner_flg = "0";
        // With the flag "0", a newly opened exit screen keeps the banner invisible, not gone.
        assertEquals(View.INVISIBLE, exit().findViewById(R.id.btn_ads).getVisibility());
    }
}
