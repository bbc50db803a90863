/*
 * Plays one YouTube video in an embedded player with most controls hidden, and on leaving may show
 * a full-screen interstitial ad before the screen closes. onCreate starts preloading an ad, sets
 * up the player to load the value in Constants.play_vid_url once the player is ready, then sizes
 * the back icon and top bar. onBackPressed first releases the player, then shows the preloaded ad,
 * loads one on the spot behind a blocking progress dialog, or finishes at once. On the ad paths,
 * finish() runs only from the load, dismiss or show-failure callbacks. Settings read from
 * EAR_SplashActivity and the MyApplication.needToShow flag are shared with other screens.
 */
package com.pelbebex.liveearthcamera.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.pelbebex.liveearthcamera.R;
import com.pelbebex.liveearthcamera.utils.Constants;
import com.pelbebex.liveearthcamera.utils.EAR_HelperResizer;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.ui.PlayerUIController;

public class EAR_LiveCamVideoViewActivity extends AppCompatActivity {
    Context mContext;
    ImageView ic_back;
    PlayerUIController uiController;
    YouTubePlayerView videoView;
    /**
     * Elapsed-realtime milliseconds of the last accepted back tap; starting at 0 lets the first
     * tap through.
     */
    private long mLastClickTime = 0;

    /**
     * Non-null only while a loaded ad has not yet been shown: it is set on load and cleared again
     * on load failure or once the ad appears.
     */
    InterstitialAd interstitialAd;
    /**
     * Does nothing if an ad is already held or if the ad unit string equals "11" (ignoring case).
     * The load is asynchronous, so a back press before it completes finds null and takes the
     * load-on-demand path in onBackPressed.
     */
    void loadInterstitial()
    {
        if (interstitialAd==null)
        {
            if (!EAR_SplashActivity.fullscreen_video_view_back.equalsIgnoreCase("11"))
            {
                InterstitialAd.load(mContext, EAR_SplashActivity.fullscreen_video_view_back,
                        ConsentSDK.getAdRequest(mContext), new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd1) {
                                // Kept for onBackPressed, which shows it instead of loading a new
                                // one.
                                interstitialAd = interstitialAd1;
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                interstitialAd = null;
                            }
                        });
            }

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ear_activity_live_cam_video_view);

        mContext = this;
        // mContext must be assigned before this call because the ad load passes it.
        loadInterstitial();
        init();
        resize();
    }

    private void init() {
        ic_back = findViewById(R.id.ic_back);
        videoView = findViewById(R.id.videoView);
        // Only buffering progress and the video title stay visible; seek bar, time, fullscreen,
        // menu and custom actions are hidden, so the viewer cannot scrub the video.
        uiController = videoView.getPlayerUIController();
        uiController.showBufferingProgress(true);
        uiController.showFullscreenButton(false);
        uiController.showSeekBar(false);
        uiController.showDuration(false);
        uiController.showYouTubeButton(false);
        uiController.showCurrentTime(false);
        uiController.showVideoTitle(true);
        uiController.showMenuButton(false);
        uiController.showCustomAction1(false);
        uiController.showCustomAction2(false);
        videoView.initialize(new YouTubePlayerInitListener() {
            @Override
            public void onInitSuccess(final YouTubePlayer initializedYouTubePlayer) {
                initializedYouTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                    @Override
                    public void onReady() {
                        // The video is loaded only after the player reports ready, starting at
                        // second 0; play_vid_url is set by the map screen just before it starts
                        // this activity.
                        initializedYouTubePlayer.loadVideo(Constants.play_vid_url, 0);
                    }
                });
            }
        }, true);

        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 1500 ms of the last accepted one are ignored. Example: accepted at
                // 10000, a tap at 11000 is dropped (1000 < 1500), one at 11600 is accepted.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                onBackPressed();
            }
        });
    }
    private void resize() {
        EAR_HelperResizer.getheightandwidth(mContext);
        EAR_HelperResizer.setSize(ic_back, 90, 90, true);
        EAR_HelperResizer.setHeight(1080);
        EAR_HelperResizer.setHeight(mContext, findViewById(R.id.topbar), 150);
    }
    @Override
    public void onBackPressed() {
        // Released before any branch, so playback stops even while an ad is loading or on screen.
        videoView.release();
        // Ads are considered only when checkads is 0; any other value closes the screen directly.
        if (EAR_SplashActivity.checkads == 0)
        {
            try
            {
                if (interstitialAd!=null && !EAR_SplashActivity.fullscreen_video_view_back.equalsIgnoreCase("11"))
                {
                    // Raised while the interstitial is up and lowered in both the dismiss and
                    // show-failure callbacks.
                    MyApplication.needToShow = true;
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            MyApplication.needToShow = false;
                            finish();
                        }
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            MyApplication.needToShow = false;
                            finish();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Dropping the reference once the ad appears keeps the same ad from
                            // being shown twice.
                            interstitialAd = null;
                        }
                    });
                    interstitialAd.show(EAR_LiveCamVideoViewActivity.this);
                }
                else if (!EAR_SplashActivity.fullscreen_video_view_back.equalsIgnoreCase("11")) {
                    if (EAR_SplashActivity.ads_loading_flg_all.equalsIgnoreCase("1")) {
                        // Non-cancelable, so the user cannot leave while the load is pending; it
                        // is dismissed on both load success and load failure.
                        ProgressDialog pd = new ProgressDialog(EAR_LiveCamVideoViewActivity.this);
                        pd.setCancelable(false);
                        pd.setMessage("Showing Ads...");
                        pd.show();
                        InterstitialAd.load(EAR_LiveCamVideoViewActivity.this, EAR_SplashActivity.fullscreen_video_view_back,
                                ConsentSDK.getAdRequest(EAR_LiveCamVideoViewActivity.this),
                                new InterstitialAdLoadCallback() {
                                    @Override
                                    public void onAdLoaded(InterstitialAd interstitialAd) {
                                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                MyApplication.needToShow = false;
                                                finish();
                                            }
                                            @Override
                                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                MyApplication.needToShow = false;
                                                finish();
                                            }

                                            @Override
                                            public void onAdShowedFullScreenContent() {
                                            }

                                        });
                                        // Set before show() so the flag is already up when the ad
                                        // takes the screen.
                                        MyApplication.needToShow = true;
                                        interstitialAd.show(EAR_LiveCamVideoViewActivity.this);
                                        if (pd.isShowing()) {
                                            pd.dismiss();
                                        }

                                    }

                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                        if (pd.isShowing()) {
                                            pd.dismiss();
                                        }
                                        // A failed load closes the screen without an ad, so back
                                        // still works.
                                        finish();
                                    }
                                });
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
            catch (Exception e)
            {
                // Any exception while preparing or showing an ad still closes the screen.
                finish();
            }

        }
        else
        {
            finish();
        }
    }
}
