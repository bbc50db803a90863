// Stand-in for the YouTube player of android-youtube-player (this old API is not served here):
// loads a video's embed page in the WebView of its YouTubePlayerView.
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import android.webkit.WebView;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerListener;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayer {
    private final WebView webView;
    private final List<YouTubePlayerListener> listeners = new ArrayList<>();

    YouTubePlayer(WebView webView) {
        this.webView = webView;
    }

    public boolean addListener(YouTubePlayerListener listener) {
        return listeners.add(listener);
    }

    public void loadVideo(String videoId, float startSeconds) {
        webView.loadUrl("https://www.youtube.com/embed/" + videoId + "?autoplay=1&start=" + (int) startSeconds);
    }

    void ready() {
        for (YouTubePlayerListener listener : new ArrayList<>(listeners)) {
            listener.onReady();
        }
    }
}
