/*
 * Holds one location record: a numeric id plus area name, video URL, latitude, longitude, fav
 * value and category, all kept as strings. Values are fixed at construction and only read back
 * through getters, with no parsing or checks.
 */
package com.pelbebex.liveearthcamera.DBHelper;

public class DB_Model {

    private int id;
    private String area_name, video_url, lat, langtitude, fav, category;

    /**
     * Arguments are stored exactly as passed, nulls included, so coordinates stay text and callers
     * must convert them.
     */
    public DB_Model(int id, String area_name, String video_url, String lat, String langtitude, String fav, String category) {
        this.id = id;
        this.area_name = area_name;
        this.video_url = video_url;
        this.lat = lat;
        this.langtitude = langtitude;
        this.fav = fav;
        this.category = category;
    }


    public int getId()
    {
        return id;
    }

    public String getAreaName()
    {
        return area_name;
    }

    public String getVideoURL()
    {
        return video_url;
    }
    public String getLat()
    {
        return lat;
    }

    public String getLangtitude()
    {
        return langtitude;
    }

    public String getFav()
    {
        return fav;
    }
    public String getCategory()
    {
        return category;
    }
}
