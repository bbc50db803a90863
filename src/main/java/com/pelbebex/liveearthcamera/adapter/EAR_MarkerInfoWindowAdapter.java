package com.pelbebex.liveearthcamera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.pelbebex.liveearthcamera.DBHelper.My_Database;
import com.pelbebex.liveearthcamera.R;
import com.pelbebex.liveearthcamera.utils.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Info window of the cam map. It shows the stored cam at the marker's position and keeps that
 * cam's video URL in Constants.vid_url for the window tap.
 */
public class EAR_MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    Context mContext;

    public EAR_MarkerInfoWindowAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.map_marker_layout, null);
        TextView area = v.findViewById(R.id.area);
        try {
            // Markers are made from the same stored list, so the cam is the entry whose
            // coordinates parse to the marker's position.
            JSONArray array_list = new JSONArray(My_Database.get_arralist_from_sp(mContext));
            for (int i = 0; i < array_list.length(); i++) {
                JSONObject cam = array_list.getJSONObject(i);
                if (Double.parseDouble(cam.getString("lat")) == marker.getPosition().latitude
                        && Double.parseDouble(cam.getString("longtitude")) == marker.getPosition().longitude) {
                    area.setText(cam.getString("area_name"));
                    Constants.vid_url = cam.getString("video_url");
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return v;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
