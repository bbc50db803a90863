package com.pelbebex.liveearthcamera.model;

/**
 * One cam of the stored camera list, built from the JSON strings as they are.
 */
public class OnlineData_Model {
    private String id, fav, area_name, category, lat, longtitude, video_url;

    public OnlineData_Model(String id, String fav, String area_name, String category, String lat, String longtitude, String video_url) {
        this.id = id;
        this.fav = fav;
        this.area_name = area_name;
        this.category = category;
        this.lat = lat;
        this.longtitude = longtitude;
        this.video_url = video_url;
    }

    public String getArea_name() {
        return area_name;
    }

    public String getCategory() {
        return category;
    }

    public String getVideo_url() {
        return video_url;
    }
}
