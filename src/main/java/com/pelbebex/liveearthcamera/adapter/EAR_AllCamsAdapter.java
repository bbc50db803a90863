/*
 * Shows a grid of live cams, one tile per OnlineData_Model in onlineData_models, which
 * getItemCount and onBindViewHolder both read. Binding sets the area name, sizes the tile with
 * EAR_HelperResizer and picks its background by a case-insensitive match on the category. A tap is
 * debounced through the shared mLastClickTime. It then writes part of the cam's video URL into the
 * static Constants.play_vid_url and starts EAR_LiveCamVideoViewActivity, so the value is in place
 * before that activity is created.
 */
package com.pelbebex.liveearthcamera.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbebex.liveearthcamera.DBHelper.DB_Model;
import com.pelbebex.liveearthcamera.DBHelper.My_Database;
import com.pelbebex.liveearthcamera.R;
import com.pelbebex.liveearthcamera.activities.EAR_LiveCamVideoViewActivity;
import com.pelbebex.liveearthcamera.interfaces.OnFavClick;
import com.pelbebex.liveearthcamera.model.FavdataModel;
import com.pelbebex.liveearthcamera.model.OnlineData_Model;
import com.pelbebex.liveearthcamera.utils.Constants;
import com.pelbebex.liveearthcamera.utils.EAR_HelperResizer;

import java.util.ArrayList;

/**
 * Grid adapter for every camera. The array-based constructor builds onlineData_models from its
 * parallel arrays, so both constructors bind and count the same way.
 */
public class EAR_AllCamsAdapter extends RecyclerView.Adapter<EAR_AllCamsAdapter.Holder> {
    OnFavClick onFavClick;
    Activity mContext;

    /**
     * Only the array-based constructor sets these; the list-based one leaves them null. Entry i of
     * every array describes the same cam, and each array needs at least area_arry.size() entries,
     * or the building loop throws IndexOutOfBoundsException.
     */
    ArrayList<String> area_arry,url_arry,cat_arry,lat_arry,longtitide_arry,id_arry,fav_arry;
    ArrayList<FavdataModel> favdataModels;
    ArrayList<OnlineData_Model> onlineData_models;

    My_Database DBhelper;
    ArrayList<DB_Model> cams;
    String s;
    /**
     * One timestamp for the whole adapter, so the 1500 ms debounce spans all tiles: an accepted
     * tap on any tile blocks taps on every other tile for the window.
     */
    private long mLastClickTime = 0;
    String favlist;

    /**
     * Keeps the caller's list object itself rather than building one, so item count and binding
     * read whatever that list holds when RecyclerView asks.
     */
    public EAR_AllCamsAdapter(Activity mContext, ArrayList<OnlineData_Model> onlineData_models)
    {
        this.mContext=mContext;
        this.onlineData_models=onlineData_models;

        Log.d("TAG66", "EAR_AllCamsAdapter: "+onlineData_models);
    }
    /**
     * This constructor stores the parallel arrays and the favourite callback and builds
     * onlineData_models from the arrays, entry i of each making cam i.
     */
    public EAR_AllCamsAdapter(Activity mContext, ArrayList<String> area_arry,ArrayList<String> url_arry,ArrayList<String> cat_arry,ArrayList<DB_Model> cams,ArrayList<String> lat_arry,ArrayList<String> longtitide_arry,ArrayList<String> id_arry,ArrayList<String> fav_arry,OnFavClick onFavClick) {
        this.mContext = mContext;
        this.area_arry = area_arry;
        this.url_arry = url_arry;
        this.cat_arry = cat_arry;
        this.lat_arry=lat_arry;
        this.longtitide_arry=longtitide_arry;
        this.id_arry=id_arry;
        this.fav_arry=fav_arry;
        this.cams = cams;
        this.onFavClick=onFavClick;
        this.onlineData_models = new ArrayList<>();
        // The loop runs to area_arry.size(), so an empty area_arry gives an empty grid even if the
        // other arrays have entries.
        for (int i = 0; i < area_arry.size(); i++) {
            onlineData_models.add(new OnlineData_Model(id_arry.get(i), fav_arry.get(i), area_arry.get(i), cat_arry.get(i), lat_arry.get(i), longtitide_arry.get(i), url_arry.get(i)));
        }
    }
    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false: the row takes its layout params from parent, but RecyclerView
        // adds it to the parent itself.
        View v= LayoutInflater.from(mContext).inflate(R.layout.ear_all_cam_items,parent,false);

        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {

        holder.area.setText(onlineData_models.get(position).getArea_name());
        // Calls getheightandwidth and then sizes the box to 512 by 482 on every bind. This is the
        // same pair of calls the holder makes at creation, but here with the last argument true.
        EAR_HelperResizer.getheightandwidth(mContext);
        EAR_HelperResizer.setSize(holder.box,512,482,true);

        // getCategory must not return null, or equalsIgnoreCase throws. Matching ignores case, so
        // "Beach" and "BEACH" both take this first branch; aquarium shares the animal drawable and
        // city shares the street drawable.
        if(onlineData_models.get(position).getCategory().equalsIgnoreCase("beach"))
        {
            holder.box.setBackground(mContext.getResources().getDrawable(R.drawable.beach_state_pressed));
        }else if(onlineData_models.get(position).getCategory().equalsIgnoreCase("street"))
        {
            holder.box.setBackground(mContext.getResources().getDrawable(R.drawable.streetview_state_pressed));
        } else if(onlineData_models.get(position).getCategory().equalsIgnoreCase("bar"))
        {
            holder.box.setBackground(mContext.getResources().getDrawable(R.drawable.ear_bar_icon));
        }else if(onlineData_models.get(position).getCategory().equalsIgnoreCase("animals"))
        {
            holder.box.setBackground(mContext.getResources().getDrawable(R.drawable.animal_state_pressed));
        }else if(onlineData_models.get(position).getCategory().equalsIgnoreCase("temple"))
        {
            holder.box.setBackground(mContext.getResources().getDrawable(R.drawable.ear_temple_icon));
        }else if(onlineData_models.get(position).getCategory().equalsIgnoreCase("library"))
        {
            holder.box.setBackground(mContext.getResources().getDrawable(R.drawable.ear_library_icon));
        }else if(onlineData_models.get(position).getCategory().equalsIgnoreCase("panorama"))
        {
            holder.box.setBackground(mContext.getResources().getDrawable(R.drawable.ear_panorama_icon));
        }else if(onlineData_models.get(position).getCategory().equalsIgnoreCase("aquarium"))
        {
            holder.box.setBackground(mContext.getResources().getDrawable(R.drawable.animal_state_pressed));
        }
        else if(onlineData_models.get(position).getCategory().equalsIgnoreCase("city"))
        {
            holder.box.setBackground(mContext.getResources().getDrawable(R.drawable.streetview_state_pressed));
        }else if(onlineData_models.get(position).getCategory().equalsIgnoreCase("boats"))
        {
            holder.box.setBackground(mContext.getResources().getDrawable(R.drawable.boats_state_pressed));
        }else if(onlineData_models.get(position).getCategory().equalsIgnoreCase("sea"))
        {
            holder.box.setBackground(mContext.getResources().getDrawable(R.drawable.sea_state_pressed));
        }else if(onlineData_models.get(position).getCategory().equalsIgnoreCase("airpot"))
        {
            holder.box.setBackground(mContext.getResources().getDrawable(R.drawable.airport_state_pressed));
        }else if(onlineData_models.get(position).getCategory().equalsIgnoreCase("traffic"))
        {
            holder.box.setBackground(mContext.getResources().getDrawable(R.drawable.traffic_state_pressed));
        }else if(onlineData_models.get(position).getCategory().equalsIgnoreCase("business"))
        {
            holder.box.setBackground(mContext.getResources().getDrawable(R.drawable.business_state_pressed));
        }else if(onlineData_models.get(position).getCategory().equalsIgnoreCase("bridge"))
        {
            holder.box.setBackground(mContext.getResources().getDrawable(R.drawable.bridge_state_pressed));
        }else if(onlineData_models.get(position).getCategory().equalsIgnoreCase("garden"))
        {
            holder.box.setBackground(mContext.getResources().getDrawable(R.drawable.garden_state_pressed));
        }
        else {
            // Every branch sets a background, so a recycled holder never keeps the one from the
            // cam it showed before. An unknown category such as "park" gets the beach drawable.
            holder.box.setBackground(mContext.getResources().getDrawable(R.drawable.beach_state_pressed));

        }

        // A new listener replaces the previous one on each bind and captures this bind's position,
        // so a tap opens whichever cam was at that position when the row was last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preventing multiple clicks, using threshold of 1.5 seconds
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500){
                    return;
                }
                // Stamped only when a tap is accepted, so ignored taps don't extend the window:
                // taps at 10,000, 11,200 and 11,600 ms open the video at 10,000 and 11,600 only.
                mLastClickTime = SystemClock.elapsedRealtime();

                // substring(32) drops the first 32 characters of the stored URL. A URL of exactly
                // 32 characters gives an empty string, and a shorter one throws
                // StringIndexOutOfBoundsException before the activity starts.
                Constants.play_vid_url = onlineData_models.get(position).getVideo_url().substring(32);
                mContext.startActivity(new Intent(mContext, EAR_LiveCamVideoViewActivity.class));
            }
        });

    }

    @Override
    public int getItemCount() {
        return onlineData_models.size();
    }


    /**
     * Looks up box, area and patto once per inflated row, so binding only sets values on them; box
     * gets its first sizing here, with the last argument false.
     */
    public class Holder extends  RecyclerView.ViewHolder{

        LinearLayout box,patto;
        TextView area;

        public Holder(@NonNull View itemView) {

            super(itemView);
            box=itemView.findViewById(R.id.box);
            area=itemView.findViewById(R.id.area);
            patto=itemView.findViewById(R.id.patto);
            EAR_HelperResizer.getheightandwidth(mContext);
            EAR_HelperResizer.setSize(box,512,482,false);


        }
    }
}
