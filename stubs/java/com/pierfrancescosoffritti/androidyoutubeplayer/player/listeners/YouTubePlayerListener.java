// Stand-in for android-youtube-player's player listener (this old API is not served here).
package com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners;

public interface YouTubePlayerListener {
    void onReady();
}
