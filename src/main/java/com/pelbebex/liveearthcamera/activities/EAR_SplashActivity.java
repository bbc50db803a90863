/*
 * Shows a splash screen with an animated image, loads ad unit identifiers and flags into public
 * static fields, and then opens the home screen. getOnlineIds first fills the fields from the
 * "bdcPref" preferences. When a network is connected, it then fetches a key$value#key$value text
 * file with OkHttp, overwrites the fields whose keys it recognises and writes all of them back.
 * Every path out of that fetch ends in next(), which may show a consent form before calling
 * goToMain(). goToMain either waits a fixed 3 seconds or runs a 30-second countdown that polls the
 * app open ad state held by MyApplication. nextActivity finally starts EAR_HomeScreen and finishes
 * this activity.
 */
package com.pelbebex.liveearthcamera.activities;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.pelbebex.liveearthcamera.R;
import com.pelbebex.liveearthcamera.utils.EAR_HelperResizer;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class EAR_SplashActivity extends AppCompatActivity {
    ImageView logo, iv_btm, iv_title;
    Context mContext;
    /**
     * Shared through static access with other classes: MyApplication reads appopen as the ad unit
     * ID, and initConsentSDK reads pubid. getOnlineIds replaces these starting values with cached
     * or fetched ones. It uses "11" as the default for any key missing from the cache, including
     * the three flags that start as "1".
     */
    public static String ads_loading_flg_all = "1", ads_loading_flg = "1", banner_categorycam = "11", banner_cmascategory = "11", banner_Liveweather = "11", banner_main = "11", banner_AllCmas = "11", banner_levelmeter = "11", banner_sensor = "11", fullscreen_preload = "11", fullscreen_main = "11", fullscreen_main_back = "11", fullscreen_video_view_back = "11", fullscreen_all_cams = "11", fullscreen_all_cams_back = "11", nativeid_home = "11", qureka_exit_banner_flg = "1", qureka_link = "11", qureka_banner = "11", appopen = "11", appopenSplash = "11", pubid = "11";
    public static int checkads;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor myEdit;
    /**
     * Set in onTick to millisUntilFinished / 1000 + 1, and reset to 0 in goToMain and onFinish.
     */
    private long secondsRemaining;
    /**
     * Rebuilt by initConsentSDK each time next() runs, and used only inside next().
     */
    private ConsentSDK consentSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ear_activity_splash);
        mContext = this;
        EAR_HelperResizer.checkAds = 1;
        // init must run before resize, because resize sizes the views that init looks up. Both
        // must run before Glide loads into iv_btm.
        init();
        resize();


        // Any exception from Glide is swallowed, so a failed image load does not stop the splash
        // flow.
        try {
            Glide
                    .with(this)
                    .load(R.drawable.ear_splash_gif)
                    .into(iv_btm);
        } catch (Exception e) {

        }

        // Starts the chain getOnlineIds, next, goToMain, nextActivity; nothing else on this screen
        // moves the user on.
        getOnlineIds();


    }


    private void init() {
        iv_title = findViewById(R.id.iv_title);
        iv_btm = findViewById(R.id.iv_btm);
        logo = findViewById(R.id.logo);

    }

    private void resize() {
        // Screen dimensions are read first so the setSize calls below can scale from them; the
        // logo call passes an extra true flag.
        EAR_HelperResizer.getheightandwidth(mContext);
        EAR_HelperResizer.setSize(iv_title, 680, 48);
        EAR_HelperResizer.setSize(iv_btm, 400, 400);
        EAR_HelperResizer.setSize(logo, 1080, 1316, true);

    }


    private void getOnlineIds() {

        // The cache is read before the network check. Even when offline, the static fields hold
        // the last saved server values, or "11" for any key never saved.
        sharedPreferences = getSharedPreferences("bdcPref", Context.MODE_PRIVATE);
        myEdit = sharedPreferences.edit();
        ads_loading_flg = sharedPreferences.getString("ads_loading_flg", "11");
        ads_loading_flg_all  = sharedPreferences.getString("ads_loading_flg_all", "11");
        banner_categorycam = sharedPreferences.getString("banner_categorycam", "11");
        banner_cmascategory = sharedPreferences.getString("banner_cmascategory", "11");
        banner_Liveweather = sharedPreferences.getString("banner_Liveweather", "11");
        banner_main = sharedPreferences.getString("banner_main", "11");
        banner_AllCmas = sharedPreferences.getString("banner_AllCmas", "11");
        banner_levelmeter = sharedPreferences.getString("banner_levelmeter", "11");
        banner_sensor = sharedPreferences.getString("banner_sensor", "11");
        fullscreen_preload = sharedPreferences.getString("fullscreen_preload", "11");
        fullscreen_main = sharedPreferences.getString("fullscreen_main", "11");
        fullscreen_main_back = sharedPreferences.getString("fullscreen_main_back", "11");
        fullscreen_video_view_back = sharedPreferences.getString("fullscreen_video_view_back", "11");
        fullscreen_all_cams = sharedPreferences.getString("fullscreen_all_cams", "11");
        fullscreen_all_cams_back = sharedPreferences.getString("fullscreen_all_cams_back", "11");
        nativeid_home = sharedPreferences.getString("nativeid_home", "11");
        qureka_exit_banner_flg = sharedPreferences.getString("qureka_exit_banner_flg", "11");
        qureka_link = sharedPreferences.getString("qureka_link", "11");
        qureka_banner = sharedPreferences.getString("qureka_banner", "11");
        appopen = sharedPreferences.getString("appopen", "11");
        appopenSplash = sharedPreferences.getString("appopenSplash", "11");
        pubid = sharedPreferences.getString("pubid", "11");

        // Without a connection the fetch is skipped and next() runs at once on the calling thread.
        if (isNetworkAvailable()) {
            try {
                OkHttpClient client = new OkHttpClient();
                // The URL is the ads_config_server system property, or the fixed base when that
                // property is unset, followed by /AdsID/, the package name and ".txt".
                String url = System.getProperty("ads_config_server", "https://ads-config.example") + "/AdsID/" + getPackageName() + ".txt";
                Request request = new Request.Builder()
                        .url(url)
                        .build();

                // enqueue runs the call on an OkHttp worker thread. Both callbacks therefore post
                // next() to the UI thread with runOnUiThread instead of calling it directly.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        EAR_SplashActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                next();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (!response.isSuccessful()) {
                            // A non-2xx response goes on with the cached values, as onFailure does.
                            response.close();
                            // Calling onFailure here sends this path through the same
                            // runOnUiThread hand-off, so it also reaches next() once.
                            onFailure(call, new IOException("Unexpected code " + response));
                            return;
                        }
                            Headers responseHeaders = response.headers();
                            int i = 0;
                            // Prints each response header to standard output, with no effect on
                            // the parsed values. The counter i is reused, and the entry loop below
                            // resets it to 0.
                            while (i < responseHeaders.size()) {
                                System.out.println(responseHeaders.name(i) + ": " + responseHeaders.value(i));
                                i++;
                            }

                            // Body format: key$value#key$value#...
                            String[] entries = response.body().string().trim().split("#");


                            for (i = 0; i < entries.length; i++) {
                                // The key is the text before the first "$", trimmed; "pubid$ xyz"
                                // gives key "pubid" and, in the switch, value "xyz". A value that
                                // itself contains "$" keeps only its part up to that "$": "a$b$c"
                                // stores "b". An entry "$v" gives an empty key.
                                String key = entries[i].split("\\$")[0].trim();
                                // An entry with nothing after its "$", or with no "$", is skipped,
                                // so its key keeps the cached value.
                                if (entries[i].split("\\$").length < 2) {
                                    continue;
                                }
                                // Keys with no matching case, including the empty key, are
                                // ignored. When a key appears more than once, the value of its
                                // last entry wins.
                                switch (key) {
                                    case "banner_sensor":
                                        banner_sensor = entries[i].split("\\$")[1].trim();
                                        break;
                                    case "fullscreen_preload":
                                        fullscreen_preload = entries[i].split("\\$")[1].trim();
                                        break;
                                    case "banner_main":
                                        banner_main = entries[i].split("\\$")[1].trim();
                                        break;
                                    case "banner_cmascategory":
                                        banner_cmascategory = entries[i].split("\\$")[1].trim();
                                        break;
                                    case "banner_levelmeter":
                                        banner_levelmeter = entries[i].split("\\$")[1].trim();
                                        break;
                                    case "fullscreen_all_cams_back":
                                        fullscreen_all_cams_back = entries[i].split("\\$")[1].trim();
                                        break;
                                    case "pubid":
                                        pubid = entries[i].split("\\$")[1].trim();
                                        break;
                                    case "qureka_exit_banner_flg":
                                        qureka_exit_banner_flg = entries[i].split("\\$")[1].trim();
                                        break;
                                    case "ads_loading_flg_all":
                                        ads_loading_flg_all = entries[i].split("\\$")[1].trim();
                                        break;
                                    case "banner_AllCmas":
                                        banner_AllCmas = entries[i].split("\\$")[1].trim();
                                        break;
                                    case "nativeid_home":
                                        nativeid_home = entries[i].split("\\$")[1].trim();
                                        break;
                                    case "fullscreen_all_cams":
                                        fullscreen_all_cams = entries[i].split("\\$")[1].trim();
                                        break;
                                    case "banner_Liveweather":
                                        banner_Liveweather = entries[i].split("\\$")[1].trim();
                                        break;
                                    case "appopenSplash":
                                        appopenSplash = entries[i].split("\\$")[1].trim();
                                        break;
                                    case "qureka_link":
                                        qureka_link = entries[i].split("\\$")[1].trim();
                                        break;
                                    case "fullscreen_main_back":
                                        fullscreen_main_back = entries[i].split("\\$")[1].trim();
                                        break;
                                    case "ads_loading_flg":
                                        ads_loading_flg = entries[i].split("\\$")[1].trim();
                                        break;
                                    case "fullscreen_main":
                                        fullscreen_main = entries[i].split("\\$")[1].trim();
                                        break;

                                    case "fullscreen_video_view_back":
                                        fullscreen_video_view_back = entries[i].split("\\$")[1].trim();
                                        break;

                                    case "banner_categorycam":
                                        banner_categorycam = entries[i].split("\\$")[1].trim();
                                        break;

                                    case "qureka_banner":
                                        qureka_banner = entries[i].split("\\$")[1].trim();
                                        break;
                                    case "appopen":
                                        appopen = entries[i].split("\\$")[1].trim();
                                        break;

                                }
                            }

                            // Every field is written back, whether fetched or not, so keys absent
                            // from the response keep their earlier cached value or store "11".
                            // commit() writes synchronously on this worker thread before next() is
                            // posted, so the saved values are on disk before the home screen
                            // starts.
                            myEdit.putString("ads_loading_flg", ads_loading_flg);
                            myEdit.putString("ads_loading_flg_all", ads_loading_flg_all);
                            myEdit.putString("banner_categorycam", banner_categorycam);
                            myEdit.putString("banner_cmascategory", banner_cmascategory);
                            myEdit.putString("banner_Liveweather", banner_Liveweather);
                            myEdit.putString("banner_main", banner_main);
                            myEdit.putString("banner_AllCmas", banner_AllCmas);
                            myEdit.putString("banner_levelmeter", banner_levelmeter);
                            myEdit.putString("banner_sensor", banner_sensor);
                            myEdit.putString("fullscreen_preload", fullscreen_preload);
                            myEdit.putString("fullscreen_main", fullscreen_main);
                            myEdit.putString("fullscreen_main_back", fullscreen_main_back);
                            myEdit.putString("fullscreen_video_view_back", fullscreen_video_view_back);
                            myEdit.putString("fullscreen_all_cams", fullscreen_all_cams);
                            myEdit.putString("fullscreen_all_cams_back", fullscreen_all_cams_back);
                            myEdit.putString("nativeid_home", nativeid_home);
                            myEdit.putString("qureka_exit_banner_flg", qureka_exit_banner_flg);
                            myEdit.putString("qureka_link", qureka_link);
                            myEdit.putString("qureka_banner", qureka_banner);
                            myEdit.putString("appopen", appopen);
                            myEdit.putString("appopenSplash", appopenSplash);
                            myEdit.putString("pubid", pubid);
                            myEdit.commit();

                            EAR_SplashActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    next();
                                }
                            });

                    }

                });
            } catch (Exception e) {
                // Catches exceptions thrown while building or enqueuing the request, such as an
                // invalid URL. Exceptions inside the callbacks run later on another thread and do
                // not reach this block.
                next();
            }
        } else {
            next();
        }
    }

    void next() {
        // Builds the consent SDK with the pubid now in the static field, so next() has to run
        // after the fetch has settled.
        initConsentSDK(getApplicationContext());
        // The form is shown only when consent was not saved earlier, a network is connected and
        // ConsentSDK reports a location in the EEA. In every other case goToMain runs right away.
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(getApplicationContext())) {
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isConsented) {
                    // Whatever the answer, setPref marks consent as done, so later launches take
                    // the goToMain branch directly. The dialog is then dismissed and the flow
                    // continues.
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();
                    goToMain();
                }
            });
        } else {
            goToMain();
        }
    }

    public void goToMain() {
        secondsRemaining = 0;
        // Starts loading an app open ad unless one younger than four hours is already held. loadAd
        // itself also returns early while a load is running.
        if (!((MyApplication) getApplication()).appOpenAdManager.isAdAvailable()) {
            ((MyApplication) getApplication()).appOpenAdManager.loadAd(this);
        }

        // When appopenSplash differs from "11", the 30-second countdown waits for the app open ad.
        // When it equals "11", the home screen opens after a fixed 3000 ms and no ad is shown from
        // here.
        if (!appopenSplash.equalsIgnoreCase("11")) {
            createTimer(30);
        } else {
            int SPLASH_TIME_OUT = 3000;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    nextActivity();
                }
            }, SPLASH_TIME_OUT);
        }
    }

    private void nextActivity() {
        // An interstitial load is started before leaving. finish() takes the splash off the back
        // stack, so Back from the home screen does not return here.
        EAR_HelperResizer.loadInterstitial(getApplicationContext());
        startActivity(new Intent(mContext, EAR_HomeScreen.class));
        finish();
    }


    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected; a null active
        // network gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    private void initConsentSDK(Context mContext) {
        // Reads EAR_SplashActivity.pubid at call time and builds with this activity rather than
        // the mContext parameter.
        consentSDK = (new ConsentSDK.Builder(EAR_SplashActivity.this))
                .addCustomLogTag("CUSTOM_TAG")
                .addPrivacyPolicy(getString(R.string.privacy_link))
                .addPublisherId(EAR_SplashActivity.pubid)
                .build();
    }

    void setPref() {
        // Stores the consent-done flag in the "consentpreff" preferences with apply(), which
        // writes in the background.
        SharedPreferences.Editor myEdit = getSharedPreferences("consentpreff", MODE_PRIVATE).edit();
        myEdit.putBoolean("isDone", true);
        myEdit.apply();
    }

    boolean isConsentDone() {
        SharedPreferences preferences = getSharedPreferences("consentpreff", MODE_PRIVATE);
        // Returns false until setPref has run at least once on this install.
        return preferences.getBoolean("isDone", false);
    }

    private void createTimer(long seconds) {
        // Ticks every 1000 ms for seconds * 1000 ms, which is 30 000 ms from goToMain. On each
        // tick it checks, in order, for a lost network, a failed ad load and a ready ad. Each
        // branch that leaves also cancels the timer, so onFinish does not call nextActivity a
        // second time.
        final CountDownTimer countDownTimer =
                new CountDownTimer(seconds * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Example with seconds = 30: 29 400 ms left gives 29 + 1 = 30, which is
                        // not below 30, so nothing happens. 28 400 ms gives 29, and the checks
                        // below become active.
                        secondsRemaining = ((millisUntilFinished / 1000) + 1);
                        // Losing the network skips the ad and opens the home screen at once.
                        if (secondsRemaining < seconds && !(isNetworkAvailable())) {
                            MyApplication.needToShow = false;
                            nextActivity();
                            this.cancel();
                            return;
                        }
                        // The failure flag is cleared before leaving, so a later check does not
                        // act on a failure that has already been handled.
                        if (secondsRemaining < seconds && ((MyApplication) getApplication()).appOpenAdManager.isFaildLoadingAd()) {
                            MyApplication.needToShow = false;
                            ((MyApplication) getApplication()).appOpenAdManager.isFaildLoadingAd = false;
                            nextActivity();
                            this.cancel();
                            return;
                        }

                        // A ready ad is shown, and the timer is cancelled right after the show
                        // request. nextActivity then runs from the listener once the ad is
                        // dismissed or fails to show. If an ad is already on screen,
                        // showAdIfAvailable returns without calling the listener.
                        if (secondsRemaining < seconds && ((MyApplication) getApplication()).appOpenAdManager.isAdAvailable()) {
                            Application application = getApplication();
                            if (!(application instanceof MyApplication)) {
                                MyApplication.needToShow = false;
                                nextActivity();
                                this.cancel();
                                return;
                            }
                            ((MyApplication) application).showAdIfAvailable(EAR_SplashActivity.this,
                                    new MyApplication.OnShowAdCompleteListener() {
                                        @Override
                                        public void onShowAdComplete() {
                                            // Clearing needToShow lets onMoveToForeground show app
                                            // open ads again when the app later returns to the
                                            // foreground.
                                            MyApplication.needToShow = false;
                                            nextActivity();
                                        }
                                    });
                            this.cancel();
                        }

                    }

                    @Override
                    public void onFinish() {
                        // Reached when no tick condition fired during the countdown. The show
                        // attempt runs once more, and with no fresh ad the listener runs at once,
                        // so nextActivity is still called.
                        secondsRemaining = 0;
                        Application application = getApplication();
                        if (!(application instanceof MyApplication)) {
                            MyApplication.needToShow = false;
                            nextActivity();
                            return;
                        }
                        ((MyApplication) application).showAdIfAvailable(EAR_SplashActivity.this,
                                new MyApplication.OnShowAdCompleteListener() {
                                    @Override
                                    public void onShowAdComplete() {
                                        MyApplication.needToShow = false;
                                        nextActivity();
                                    }
                                });
                    }
                };
        countDownTimer.start();
    }
}
