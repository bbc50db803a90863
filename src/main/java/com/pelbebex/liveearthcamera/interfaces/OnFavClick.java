/*
 * Callback taking one item's string fields and its list position.
 */
package com.pelbebex.liveearthcamera.interfaces;

public interface OnFavClick {
    void onFav(String id, String fav, String area, String category, String lat, String longtit, int pos);
}
