/*
 * Shows the cams of a category as tiles, bound the same way as the all-cams grid, but a tap passes
 * through an interstitial ad before the video opens. The host Activity must be an
 * EAR_CategoryCamActivity, because the click handler casts mContext to it to read and clear its
 * interstitialAd field and to call loadInterstitial. After the debounce and the write to
 * Constants.play_vid_url, a tap takes one of three routes: show the activity's preloaded ad, load
 * an ad on demand behind a progress dialog, or skip the ad. Every route ends by calling
 * loadInterstitial and starting EAR_LiveCamVideoViewActivity; when an ad is involved, this happens
 * after the ad closes or fails.
 */
package com.pelbebex.liveearthcamera.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.pelbebex.liveearthcamera.DBHelper.DB_Model;
import com.pelbebex.liveearthcamera.DBHelper.My_Database;
import com.pelbebex.liveearthcamera.R;
import com.pelbebex.liveearthcamera.activities.EAR_CategoryCamActivity;
import com.pelbebex.liveearthcamera.activities.EAR_LiveCamVideoViewActivity;
import com.pelbebex.liveearthcamera.activities.EAR_SplashActivity;
import com.pelbebex.liveearthcamera.activities.MyApplication;
import com.pelbebex.liveearthcamera.interfaces.OnFavClick;
import com.pelbebex.liveearthcamera.model.OnlineData_Model;
import com.pelbebex.liveearthcamera.utils.Constants;
import com.pelbebex.liveearthcamera.utils.EAR_HelperResizer;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;

public class EAR_CamsAdapter_Category extends RecyclerView.Adapter<EAR_CamsAdapter_Category.Holder> {
    OnFavClick onFavClick;
    Activity mContext;
    /**
     * Parallel arrays set only by the array-based constructor. Entry i of each describes one cam,
     * and each array needs at least area_arry.size() entries.
     */
    ArrayList<String> area_arry,url_arry,cat_arry,lat_arry,longtitide_arry,id_arry,fav_arry;
    My_Database DBhelper;
    ArrayList<DB_Model> cams;
    String s;
    /**
     * Shared by all tiles, so one accepted tap blocks taps on every tile for 1500 ms.
     */
    private long mLastClickTime = 0;
    String favlist;
    /**
     * Filled by the list-based constructor, or built from the parallel arrays by the array-based
     * one.
     */
    ArrayList<OnlineData_Model> onlineData_models=new ArrayList<>();
    /**
     * Replaces the initial empty list with the caller's own list object, so count and binding read
     * that list directly.
     */
    public EAR_CamsAdapter_Category(Activity mContext,ArrayList<OnlineData_Model> onlineData_models) {
        this.mContext=mContext;
        this.onlineData_models=onlineData_models;
    }
    /**
     * Builds onlineData_models from entry i of each array, so both constructors bind alike; the
     * remaining arguments are only stored.
     */
    public EAR_CamsAdapter_Category(Activity mContext, ArrayList<String> area_arry,ArrayList<String> url_arry,ArrayList<String> cat_arry,ArrayList<DB_Model> cams,ArrayList<String> lat_arry,ArrayList<String> longtitide_arry,ArrayList<String> id_arry,ArrayList<String> fav_arry,OnFavClick onFavClick) {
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
        for (int i = 0; i < area_arry.size(); i++) {
            onlineData_models.add(new OnlineData_Model(id_arry.get(i), fav_arry.get(i), area_arry.get(i), cat_arry.get(i), lat_arry.get(i), longtitide_arry.get(i), url_arry.get(i)));
        }
    }
    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v= LayoutInflater.from(mContext).inflate(R.layout.ear_cats_items_category,parent,false);

        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Sizing happens on every bind, before the text is set; it is the only sizing the category
        // tiles get.
        EAR_HelperResizer.getheightandwidth(mContext);
        EAR_HelperResizer.setSize(holder.box,512,482,true);
        holder.area.setText(onlineData_models.get(position).getArea_name());
        // As in the all-cams adapter, any unmatched category falls through to the beach background,
        // so a recycled view never keeps the background of the cam it showed before.
        if(onlineData_models.get(position).getCategory().equalsIgnoreCase("beach"))
        {
            // Comparisons ignore case, so "Beach" lands here. getCategory must not return null, or
            // equalsIgnoreCase throws before any background is set.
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
            holder.box.setBackground(mContext.getResources().getDrawable(R.drawable.beach_state_pressed));
        }



        // Set anew on each bind and capturing this bind's position, so a tap opens the cam last
        // bound at that row's position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preventing multiple clicks, using threshold of 1.5 seconds
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500){
                    return;
                }
                // Only accepted taps move the stamp: taps at 10,000, 11,200 and 11,600 ms go
                // through at 10,000 and 11,600.
                mLastClickTime = SystemClock.elapsedRealtime();
                // Drops the first 32 characters, throwing StringIndexOutOfBoundsException for a
                // shorter URL. It is written before the ad routes, so it is already set whichever
                // route later starts the video activity.
                Constants.play_vid_url = onlineData_models.get(position).getVideo_url().substring(32);
                // An exception in the routes below, such as a null fullscreen_all_cams making
                // equalsIgnoreCase throw, lands in the catch. The catch still reloads and opens
                // the video, so the tap isn't lost.
                try {
                    // First route: the activity already holds a loaded ad and fullscreen_all_cams
                    // isn't "11"; the same "11" check also gates the on-demand route.
                    if (((EAR_CategoryCamActivity) mContext).interstitialAd != null && !EAR_SplashActivity.fullscreen_all_cams.equalsIgnoreCase("11")) {
                        // Set before show(). The dismiss and show-failure callbacks set it back to
                        // false, and onAdShowedFullScreenContent leaves it true while the ad is on
                        // screen.
                        MyApplication.needToShow = true;
                        ((EAR_CategoryCamActivity) mContext).interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {

                                // Called when fullscreen content is dismissed.
                                MyApplication.needToShow = false;
                                ((EAR_CategoryCamActivity) mContext).loadInterstitial();

                                // The video starts only from these callbacks, after the user
                                // closes the ad or the ad fails to show, not when show() is
                                // called.
                                mContext.startActivity(new Intent(mContext, EAR_LiveCamVideoViewActivity.class));
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                MyApplication.needToShow = false;
                                ((EAR_CategoryCamActivity) mContext).loadInterstitial();

                                mContext.startActivity(new Intent(mContext, EAR_LiveCamVideoViewActivity.class));
                            }

                            // Clearing the activity's field stops a later tap from showing this ad
                            // again; until the field holds an ad again, taps take the on-demand or
                            // direct route.
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                ((EAR_CategoryCamActivity) mContext).interstitialAd = null;
                            }
                        });


                        ((EAR_CategoryCamActivity) mContext).interstitialAd.show(mContext);

                    } else if (!EAR_SplashActivity.fullscreen_all_cams.equalsIgnoreCase("11") && EAR_SplashActivity.ads_loading_flg_all.equalsIgnoreCase("1")) {
                        // Second route: there is no preloaded ad, fullscreen_all_cams isn't "11"
                        // and ads_loading_flg_all is "1". The dialog can't be cancelled, so it
                        // covers the screen until the load succeeds or fails.
                        final ProgressDialog dialog = new ProgressDialog(mContext);
                        dialog.setCancelable(false);
                        dialog.setMessage("Showing Ads...");
                        dialog.show();
                        // fullscreen_all_cams is passed as the ad unit id and
                        // ConsentSDK.getAdRequest supplies the request; the result arrives in one
                        // of the two callbacks below.
                        InterstitialAd.load(mContext, EAR_SplashActivity.fullscreen_all_cams, ConsentSDK.getAdRequest(mContext), new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                // Callbacks go on before show() so that dismissal or a show
                                // failure is handled; both reload the activity's ad and open the
                                // video.
                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when fullscreen content is dismissed.
                                        MyApplication.needToShow = false;
                                        ((EAR_CategoryCamActivity) mContext).loadInterstitial();

                                        mContext.startActivity(new Intent(mContext, EAR_LiveCamVideoViewActivity.class));
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when fullscreen content failed to show.
                                        MyApplication.needToShow = false;
                                        ((EAR_CategoryCamActivity) mContext).loadInterstitial();

                                        mContext.startActivity(new Intent(mContext, EAR_LiveCamVideoViewActivity.class));
                                    }

                                    // Nothing to clear here: this ad lives only in the callback
                                    // parameter, not in the activity's field.
                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                    }
                                });
                                // needToShow goes true only once an ad has loaded, just before
                                // show(), and the dialog is dismissed only after show() has been
                                // called.
                                MyApplication.needToShow = true;
                                interstitialAd.show(mContext);
                                // isShowing keeps dismiss from running on a dialog that is no
                                // longer on screen.
                                if (dialog.isShowing()){
                                    dialog.dismiss();
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                // On a load failure the dialog closes and the video opens at once
                                // without an ad; needToShow was never set on this path, so it
                                // needs no reset.
                                if (dialog.isShowing()){
                                    dialog.dismiss();
                                }
                                ((EAR_CategoryCamActivity) mContext).loadInterstitial();

                                mContext.startActivity(new Intent(mContext, EAR_LiveCamVideoViewActivity.class));
                            }
                        });
                    } else {
                        ((EAR_CategoryCamActivity) mContext).loadInterstitial();

                        // Third route: there is no preloaded ad, and either fullscreen_all_cams is
                        // "11" or ads_loading_flg_all isn't "1"; loadInterstitial is still called
                        // before the video opens.
                        mContext.startActivity(new Intent(mContext, EAR_LiveCamVideoViewActivity.class));
                    }

                }catch (Exception e){
                        ((EAR_CategoryCamActivity) mContext).loadInterstitial();

                        // Fallback after an exception: reloads and opens the video directly. The
                        // cast to EAR_CategoryCamActivity is repeated here, so this path also
                        // needs that host.
                        mContext.startActivity(new Intent(mContext, EAR_LiveCamVideoViewActivity.class));
                    }

            }
        });
    }


    @Override
    public int getItemCount() {
        return onlineData_models.size();
    }


    /**
     * Caches the row's views once per inflated row; unlike the all-cams holder it does no sizing,
     * leaving that to onBindViewHolder.
     */
    public class Holder extends  RecyclerView.ViewHolder{

        LinearLayout box,patto;
        TextView area;

        public Holder(@NonNull View itemView) {

            super(itemView);
            box=itemView.findViewById(R.id.box);
            area=itemView.findViewById(R.id.area);
            patto=itemView.findViewById(R.id.patto);


        }
    }
}
