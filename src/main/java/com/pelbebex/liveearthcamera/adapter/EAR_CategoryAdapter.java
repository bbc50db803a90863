/*
 * Fills a RecyclerView with category tiles from a list of Catagorylist_Model. Each bind sizes the
 * tile to the screen, sets its background image and label, and hooks a tap that opens
 * EAR_CategoryCamActivity with the label. One debounce time, shared by every tile, drops taps that
 * come too soon after the last accepted one.
 */
package com.pelbebex.liveearthcamera.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbebex.liveearthcamera.R;
import com.pelbebex.liveearthcamera.activities.EAR_CategoryCamActivity;
import com.pelbebex.liveearthcamera.model.Catagorylist_Model;
import com.pelbebex.liveearthcamera.utils.EAR_HelperResizer;

import java.util.ArrayList;

/**
 * Category grid. A tile shows the category image behind its label; a tap opens the cams of that
 * category.
 */
public class EAR_CategoryAdapter extends RecyclerView.Adapter<EAR_CategoryAdapter.Holder> {
    Context mContext;
    ArrayList<Catagorylist_Model> catagorylist_models;
    /**
     * Shared by all tiles, so a tap on any tile within 1500 ms of the last accepted tap on any
     * tile is ignored.
     */
    private long mLastClickTime = 0;

    public EAR_CategoryAdapter(Context mContext, ArrayList<Catagorylist_Model> catagorylist_models) {
        this.mContext = mContext;
        this.catagorylist_models = catagorylist_models;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView adds the view itself.
        View v = LayoutInflater.from(mContext).inflate(R.layout.ear_cats_items_category, parent, false);

        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        EAR_HelperResizer.getheightandwidth(mContext);
        // With sameRatio both sides follow the screen width: on a 720 px wide screen the tile
        // becomes 341 x 321 px.
        EAR_HelperResizer.setSize(holder.box, 512, 482, true);
        // getImage holds a drawable resource id, used as the tile background.
        holder.box.setBackgroundResource(catagorylist_models.get(position).getImage());
        holder.area.setText(catagorylist_models.get(position).getLabel());

        // A new listener is set on each bind; the position it captures is the one bound now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preventing multiple clicks, using threshold of 1.5 seconds
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // The label is the category string the cams screen matches exactly.
                mContext.startActivity(new Intent(mContext, EAR_CategoryCamActivity.class)
                        .putExtra("category_name", catagorylist_models.get(position).getLabel()));
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor is used as it is, so its size decides how many tiles
        // are shown.
        return catagorylist_models.size();
    }

    public class Holder extends RecyclerView.ViewHolder {

        LinearLayout box;
        TextView area;

        public Holder(@NonNull View itemView) {
            super(itemView);
            box = itemView.findViewById(R.id.box);
            area = itemView.findViewById(R.id.area);
        }
    }
}
