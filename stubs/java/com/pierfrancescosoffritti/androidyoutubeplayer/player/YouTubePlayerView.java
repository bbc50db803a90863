// Stand-in for the YouTube player view of android-youtube-player (this old API is not served here):
// a FrameLayout holding a WebView in which the player loads the video's embed page.
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.ui.PlayerUIController;

public class YouTubePlayerView extends FrameLayout {
    private final WebView webView;
    private final PlayerUIController playerUIController = new PlayerUIController();

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public PlayerUIController getPlayerUIController() {
        return playerUIController;
    }

    /** Hands the player to the listener, then reports it ready to the listeners added meanwhile. */
    public void initialize(YouTubePlayerInitListener initListener, boolean handleNetworkEvents) {
        final YouTubePlayer player = new YouTubePlayer(webView);
        initListener.onInitSuccess(player);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                player.ready();
            }
        });
    }

    public void release() {
        webView.stopLoading();
        removeView(webView);
        webView.destroy();
    }
}
