/*
 * Shows an exit screen with a promotional banner and a five-star rating prompt before the app
 * closes. onCreate binds the views, scales them through EAR_HelperResizer, then plays a rating GIF
 * once; when it ends, or is tapped, the GIF is hidden and the star row is shown. Tapping a star
 * fills the stars up to that one and sets starChosen to 1. The sure button opens the app's store
 * page only when starChosen is 1, while iv_exit and skip call finishAffinity to close every activity
 * in the task. The banner image, its visibility flag and its link all come from static fields of
 * EAR_SplashActivity.
 */
package com.pelbebex.liveearthcamera.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelbebex.liveearthcamera.R;
import com.pelbebex.liveearthcamera.utils.EAR_HelperResizer;

public class EAR_ExitActivity extends AppCompatActivity {

    ImageView iv_exit, btn_ads;
    Context mContext;
    private ImageView titleimage, one_star, two_star, three_star, four_star, five_star, img_gif, sure, skip;
    private LinearLayout starContainer;
    /**
     * Starts at -1 and becomes 1 on any star tap; sure opens the store only when it is exactly 1
     * and then resets it to -1, so each store visit needs a new star tap.
     */
    private int starChosen = -1;
    TextView text, text2;
    private RelativeLayout rateframeback;
    /**
     * elapsedRealtime of the last accepted banner tap; the starting value of 0 lets the first tap
     * through.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window so the exit screen uses the full height.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ear_activity_exit);
        mContext = EAR_ExitActivity.this;
        // init has to run before resize and setSize, because both pass iv_exit to
        // EAR_HelperResizer and would get a null view otherwise.
        init();
        resize();
        btn_ads = findViewById(R.id.btn_ads);
        // The banner image comes from a static field set elsewhere; Glide loads it asynchronously
        // into btn_ads.
        Glide.with(EAR_ExitActivity.this).load( EAR_SplashActivity.qureka_banner).into(btn_ads);
        findViewById(R.id.btn_ads).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 3000 ms of the last accepted tap are dropped. For example, after a
                // tap at 10 000 ms, a tap at 11 500 ms is ignored (1500 < 3000) and a tap at 13
                // 100 ms opens the link.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 3000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                startQureka(EAR_ExitActivity.this);
            }
        });

        // Only "1", compared case-insensitively, shows the banner; any other value makes it
        // INVISIBLE, so it still takes up its space in the layout.
        if (EAR_SplashActivity.qureka_exit_banner_flg.equalsIgnoreCase("1")) {
            findViewById(R.id.btn_ads).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btn_ads).setVisibility(View.INVISIBLE);
        }
        titleimage = findViewById(R.id.titleimage);
        text = findViewById(R.id.text);
        text2 = findViewById(R.id.text2);
        starContainer = findViewById(R.id.rateback);
        one_star = findViewById(R.id.star1);
        two_star = findViewById(R.id.star2);
        three_star = findViewById(R.id.star3);
        four_star = findViewById(R.id.star4);
        five_star = findViewById(R.id.star5);
        img_gif = findViewById(R.id.rategif);
        rateframeback = findViewById(R.id.rateframeback);
        sure = findViewById(R.id.sure);
        skip = findViewById(R.id.skip);

        // Must come after all the findViewById calls above, because setSize passes each of these
        // views to the resizer.
        setSize();


        iv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity closes this activity and those below it in the task, so the app
                // exits instead of going back to the home screen.
                finishAffinity();
            }
        });
        // Loads the GIF as a GifDrawable so the listener can limit it to one loop and react when
        // it ends.
        Glide.with(EAR_ExitActivity.this)
                .asGif()
                .load(R.drawable.rate_gif)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        // Returning false keeps Glide's default failure handling; the star row
                        // then appears only when img_gif is tapped.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // With one loop, onAnimationEnd fires after the first play and swaps the
                        // GIF for the star row.
                        resource.setLoopCount(1);
                        resource.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                            @Override
                            public void onAnimationEnd(Drawable drawable) {
                                img_gif.setVisibility(View.INVISIBLE);
                                starContainer.setVisibility(View.VISIBLE);
                            }
                        });
                        // false lets Glide still set the drawable into img_gif as usual.
                        return false;
                    }
                }).into(img_gif);
        // A tap on the GIF skips the rest of the animation and shows the stars at once.
        img_gif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_gif.setVisibility(View.INVISIBLE);
                starContainer.setVisibility(View.VISIBLE);


            }
        });
        one_star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every star stores 1, not its own position; starChosen only records that some star
                // was picked, not how many.
                starChosen = 1;
                img_gif.setVisibility(View.INVISIBLE);
                starContainer.setVisibility(View.VISIBLE);
                // Fills stars up to the tapped one and empties the rest. For example, tapping star
                // 3 after star 5 leaves stars 1 to 3 filled and 4 to 5 empty.
                one_star.setImageResource(R.drawable.star_fill);
                two_star.setImageResource(R.drawable.star_unfill);
                three_star.setImageResource(R.drawable.star_unfill);
                four_star.setImageResource(R.drawable.star_unfill);
                five_star.setImageResource(R.drawable.star_unfill);
            }
        });
        two_star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starChosen = 1;
                img_gif.setVisibility(View.INVISIBLE);
                one_star.setImageResource(R.drawable.star_fill);
                two_star.setImageResource(R.drawable.star_fill);
                three_star.setImageResource(R.drawable.star_unfill);
                four_star.setImageResource(R.drawable.star_unfill);
                five_star.setImageResource(R.drawable.star_unfill);
            }
        });
        three_star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starChosen = 1;
                img_gif.setVisibility(View.INVISIBLE);
                one_star.setImageResource(R.drawable.star_fill);
                two_star.setImageResource(R.drawable.star_fill);
                three_star.setImageResource(R.drawable.star_fill);
                four_star.setImageResource(R.drawable.star_unfill);
                five_star.setImageResource(R.drawable.star_unfill);
            }
        });
        four_star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starChosen = 1;
                img_gif.setVisibility(View.INVISIBLE);
                one_star.setImageResource(R.drawable.star_fill);
                two_star.setImageResource(R.drawable.star_fill);
                three_star.setImageResource(R.drawable.star_fill);
                four_star.setImageResource(R.drawable.star_fill);
                five_star.setImageResource(R.drawable.star_unfill);
            }
        });
        five_star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starChosen = 1;
                img_gif.setVisibility(View.INVISIBLE);
                one_star.setImageResource(R.drawable.star_fill);
                two_star.setImageResource(R.drawable.star_fill);
                three_star.setImageResource(R.drawable.star_fill);
                four_star.setImageResource(R.drawable.star_fill);
                five_star.setImageResource(R.drawable.star_fill);
            }
        });
        // Leaves the whole task, just like iv_exit, without opening the store.
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAffinity();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (starChosen == 1) {
                    // Opens the store details page for this app's own package through a generic
                    // VIEW intent.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    starChosen = -1;
                    // Clears the stars and resets starChosen, so the prompt starts again from no
                    // selection if the user comes back.
                    deSelect();
                } else {
                    // With no star picked, starChosen is still -1, so only a toast is shown and
                    // nothing else happens.
                    Toast.makeText(EAR_ExitActivity.this, "Please Select at least one Star", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sets all five stars to the empty image. It does not touch starChosen, so the caller resets it.
     */
    private void deSelect() {
        one_star.setImageResource(R.drawable.star_unfill);
        two_star.setImageResource(R.drawable.star_unfill);
        three_star.setImageResource(R.drawable.star_unfill);
        four_star.setImageResource(R.drawable.star_unfill);
        five_star.setImageResource(R.drawable.star_unfill);
    }

    /**
     * getheightandwidth runs first so the resizer knows the screen before any setSize or setMargin
     * call; each pair is a width and height, or for margins the left, top, right and bottom
     * values, passed to EAR_HelperResizer.
     */
    private void setSize() {
        EAR_HelperResizer.getheightandwidth(EAR_ExitActivity.this);
        EAR_HelperResizer.setSize(titleimage, 384, 339, true);
        EAR_HelperResizer.setSize(text, 657, 100, true);
        EAR_HelperResizer.setSize(text2, 657, 200, true);
        EAR_HelperResizer.setMargin(text2, 0, 10, 0, 0);
        // iv_exit was already sized to 520 by 110 in resize(); this call passes the same values
        // again.
        EAR_HelperResizer.setSize(iv_exit, 520, 110);
        EAR_HelperResizer.setSize(rateframeback, 1080, 150);
        EAR_HelperResizer.setMargin(rateframeback, 0, 5, 0, 0);
        EAR_HelperResizer.setMargin(one_star, 0, 5, 0, 0);
        EAR_HelperResizer.setSize(img_gif, 605, 150);
        EAR_HelperResizer.setSize(one_star, 112, 112);
        EAR_HelperResizer.setMargin(one_star, 3, 0, 0, 0);
        EAR_HelperResizer.setSize(two_star, 112, 112);
        EAR_HelperResizer.setMargin(two_star, 3, 0, 0, 0);
        EAR_HelperResizer.setSize(three_star, 112, 112);
        EAR_HelperResizer.setMargin(three_star, 3, 0, 0, 0);
        EAR_HelperResizer.setSize(four_star, 112, 112);
        EAR_HelperResizer.setMargin(four_star, 3, 0, 0, 0);
        EAR_HelperResizer.setSize(five_star, 112, 112);
        EAR_HelperResizer.setMargin(five_star, 3, 0, 0, 0);
        EAR_HelperResizer.setSize(sure, 520, 110);
        EAR_HelperResizer.setSize(skip, 520, 110);
        // Looks btn_ads up again by id instead of through the field; both refer to the same view.
        EAR_HelperResizer.setSize(findViewById(R.id.btn_ads), 900, 506);
        EAR_HelperResizer.setMargin(skip, 0, 30, 0, 0);
    }

    private void init() {
        // Binds iv_exit and gives it a finishAffinity listener. onCreate later sets a second
        // listener that does the same thing, and setOnClickListener replaces this one.
        iv_exit = findViewById(R.id.iv_exit);
        iv_exit.setOnClickListener(view -> {
            finishAffinity();
        });

    }

    private void resize() {
        EAR_HelperResizer.getheightandwidth(mContext);
        EAR_HelperResizer.setSize(iv_exit, 520, 110);
    }

    /**
     * Static so it can be called with any Context. It shows a toast, then opens
     * EAR_SplashActivity.qureka_link in a Custom Tab with a black toolbar.
     */
    public static void startQureka(Context mContext) {
        Toast.makeText(mContext, "Starting... Please Wait", Toast.LENGTH_LONG).show();
        final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(ContextCompat.getColor(mContext, R.color.black));
        final CustomTabsIntent customTabsIntent = builder.build();

        // Setting the package limits the Custom Tab intent to com.android.chrome before launchUrl
        // sends it.
        customTabsIntent.intent.setPackage("com.android.chrome");

        customTabsIntent.launchUrl(mContext, Uri.parse(EAR_SplashActivity.qureka_link));
    }
}
