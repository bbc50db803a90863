// Stand-in for android-youtube-player's UI controller (this old API is not served here). The embed
// page in the WebView draws its own controls, so these switches have nothing to show or hide.
package com.pierfrancescosoffritti.androidyoutubeplayer.ui;

public class PlayerUIController {
    public void showBufferingProgress(boolean show) { }
    public void showFullscreenButton(boolean show) { }
    public void showSeekBar(boolean show) { }
    public void showDuration(boolean show) { }
    public void showYouTubeButton(boolean show) { }
    public void showCurrentTime(boolean show) { }
    public void showVideoTitle(boolean show) { }
    public void showMenuButton(boolean show) { }
    public void showCustomAction1(boolean show) { }
    public void showCustomAction2(boolean show) { }
}
