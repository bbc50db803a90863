package com.pelbebex.liveearthcamera.utils;

/**
 * Values handed from one screen to the next.
 */
public class Constants {
    /** 0 opens the location screen for sharing, 1 for my location; set by the main menu. */
    public static int for_what;
    /** Video id the player screen plays. */
    public static String play_vid_url;
    /** Video URL of the cam whose info window is shown on the cam map. */
    public static String vid_url;
}
