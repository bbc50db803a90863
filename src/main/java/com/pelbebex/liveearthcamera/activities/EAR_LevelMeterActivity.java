/*
 * Shows a bubble-level screen with a banner ad, driven by the accelerometer. onCreate builds the
 * layout, embeds a custom MyBubbleView, sizes the top bar and back button, then loads an adaptive
 * banner. MyBubbleView turns each accelerometer event into screen-relative X/Y tilt according to
 * the display rotation and subtracts a stored tare. onDraw smooths that tilt and draws a circular
 * bubble, two sliding bar markers and numeric readouts. The view redraws itself continuously, and
 * the sensor listener is registered in onResume and removed in onPause, so readings only arrive
 * while the screen is in the foreground.
 */
package com.pelbebex.liveearthcamera.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.pelbebex.liveearthcamera.R;
import com.pelbebex.liveearthcamera.utils.EAR_HelperResizer;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;


public class EAR_LevelMeterActivity extends AppCompatActivity
{

    /**
     * Set back to zero on every onResume.
     */
    int resumeCount=0;

    ImageView ic_back;

    AdView adView;

    private FrameLayout adContainerView;

    Context mContext;

    Vibrator vibrate;

    /**
     * Static handle to this activity's private preferences, assigned in init; the tare values use
     * a separately named preference file instead.
     */
    public static SharedPreferences prefs;
    private SensorManager sensorManager;
    /**
     * Used by onSensorChanged to pick the axis mapping; stays null if the window service is
     * unavailable, and tilt then reads as zero.
     */
    private Display display = null;
    /**
     * When true, onDraw forces the rounded X value used for the centred check to zero.
     */
    private boolean xLocked;
    /**
     * Toggled inside onDraw from the rounded tilt values.
     */
    private boolean centered;

    // Edge indicator flags
    boolean[] xEdgeFlags = { false, false, false, false };
    /**
     * One slot per screen edge; in the out-of-range branch of onDraw exactly one X flag and one Y
     * flag are set each frame.
     */
    boolean[] yEdgeFlags = { false, false, false, false };

    // Bubble level view
    private MyBubbleView mybubbleView;

    private WindowManager windowManager;

    /**
     * Pixels of movement per unit of tilt for the bubble and the markers; the constructor
     * multiplies these by the bubble bitmap width (or height) divided by 330, so they follow the
     * drawn size.
     */
    private float bubbleXScale = 17f;
    private float bubbleYScale = 17f;
    private float markerXScale = 20f;
    private float markerYScale = 20f;
// Scale to be used to calculate movement of the bubble
    private float tiltScale = 6.164f;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        mContext=this;

        // init must run first because it calls setContentView, and resize and loadBanner both look
        // up views from that content.
        init();

        resize();

        loadBanner();
    }

    /**
     * Acquires the system services, builds the bubble view and inserts it into the inflated layout
     * before setting it as content.
     */
    private void init()
    {
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        prefs = getPreferences(MODE_PRIVATE);

        if (windowManager != null)
        {
            display = windowManager.getDefaultDisplay();
        }

        vibrate = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // The view is built before it is added, and its constructor reads sensorManager, so the
        // service lookup above must come first.
        mybubbleView = new MyBubbleView(this, this);

        RelativeLayout mybubbleViewLayout = (RelativeLayout) getLayoutInflater()
                .inflate(R.layout.ear_activity_level_meter, null, false);

        LinearLayout inView = mybubbleViewLayout
                .findViewById(R.id.bubble_container);
        // Gravity TOP keeps the drawn level anchored to the top of the container.
        inView.addView(mybubbleView);
        inView.setGravity(Gravity.TOP);

        setContentView(mybubbleViewLayout);

        ic_back = findViewById(R.id.ic_back);
        ic_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
    }

    /**
     * Uses the shared resizer to scale the back button and the top bar after they exist in the
     * content view.
     */
    private void resize()
    {

        EAR_HelperResizer.getheightandwidth(mContext);

        EAR_HelperResizer.setSize(ic_back,90,90,true);

        EAR_HelperResizer.setHeight(1080);
        EAR_HelperResizer.setHeight(mContext,findViewById(R.id.topbar),150);

    }

    /**
     * Registers the sensor listener each time the screen returns to the foreground, pairing with
     * the unregister in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumeCount = 0;
        if (mybubbleView != null && sensorManager != null) {
            mybubbleView.sregister();
        }

    }

    @Override
    protected void onPause() {
        // Unregisters before super.onPause so no accelerometer events reach the view while it is
        // hidden.
        if (mybubbleView != null && sensorManager != null) {
            mybubbleView.sunregister();
        }
        super.onPause();
    }

    /**
     * The AdView is created in code, given the level-meter unit id held by the splash activity,
     * and added to the container before its size is set and the request is made.
     */
    private void loadBanner() {

        adContainerView = findViewById(R.id.ad_view_container);

        adView = new AdView(EAR_LevelMeterActivity.this);
        adView.setAdUnitId(EAR_SplashActivity.banner_levelmeter);
        adContainerView.addView(adView);


        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        // Create an ad request.
        adView.loadAd(ConsentSDK.getAdRequest(this));

    }

    /**
     * Computes the screen width in density-independent pixels for an anchored adaptive banner.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // For example, 1080 px at density 2.625 gives an ad width of 411 dp after truncation.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onBackPressed()
    {

        super.onBackPressed();

    }

    /*Bubble view*/
    class MyBubbleView extends View implements SensorEventListener
    {
        /**
         * Tare values are the raw readings treated as level; onDraw subtracts them from every
         * event value.
         */
        private float XTare, YTare;
        private float eventValX, eventValY;
        final EAR_LevelMeterActivity mainActivity;
        private Sensor sensor;
        private Bitmap bitmapBubble,bg_bubble_hv,bg_bubble_hv_mat,gcenter, ghorizontal, ghorizontalmat,bubble_normal,bubble_sq,textbox,bubble_sq_mat,
                bubble_margin,bubble_h,bubble_margin_mat,bubble_margin_mat1,bubble_margin_rot180,bubble_h_rotated;
        /**
         * Reused every frame to rotate the edge bubble image.
         */
        Matrix matrix;
        TextPaint textPaint=new TextPaint();
        Rect rect=new Rect();
        /**
         * Decodes and resizes every bitmap once, builds the rotated copies and rescales the
         * movement factors to the bubble size.
         */
        public MyBubbleView(EAR_LevelMeterActivity mainActivity, Context context)
        {
            super(context);
            this.mainActivity = mainActivity;

            textPaint.setAntiAlias(true);
            textPaint.setTextSize(35.0f);
            textPaint.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/roboto_medium.ttf"));

            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setColor(Color.WHITE);

            matrix=new Matrix();
            xLocked = false;
            centered = false;
            smoothedX=0;
            smoothedY=0;

            // sensor stays null without a sensor service, and sregister then does nothing.
            if (sensorManager != null) {
                sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }
            // Loads any saved tare, defaulting to 0 so an uncalibrated device uses raw readings.
            final SharedPreferences calibrationValues = mainActivity.getSharedPreferences(
                    "BubblePrefsCalibration", Context.MODE_PRIVATE);
            XTare = calibrationValues.getFloat("XTare", 0f);
            YTare = calibrationValues.getFloat("YTare", 0f);

            // RGB_565 with dithering halves memory per pixel compared with ARGB_8888, at the cost
            // of the alpha channel.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inDither = true;
            opts.inPreferredConfig = Bitmap.Config.RGB_565;


            // One matrix is reused for the 90, 180 and 270 degree copies, so the order of the
            // setRotate calls determines which rotation each copy gets.
            Matrix matrix1 = new Matrix();
            matrix1.setRotate(90);

            bitmapBubble= BitmapFactory.decodeResource(getResources(), R.drawable.ear_bg_bubble_normal, opts);
            bitmapBubble=EAR_HelperResizer.getResizedBitmap(bitmapBubble,(int)EAR_HelperResizer.convertDpToPixel(220, getApplicationContext()),
                    (int)EAR_HelperResizer.convertDpToPixel(220, getApplicationContext()));

            bg_bubble_hv= BitmapFactory.decodeResource(getResources(),R.drawable.ear_bg_bubble_hv,opts);
            bg_bubble_hv=EAR_HelperResizer.getResizedBitmap(bg_bubble_hv,(int)EAR_HelperResizer.convertDpToPixel(48, getApplicationContext()),
                    (int)EAR_HelperResizer.convertDpToPixel(340, getApplicationContext()));

            // The 90 degree copy of the tall strip is drawn to the right of the circle as the
            // second bar.
            bg_bubble_hv_mat= Bitmap.createBitmap(bg_bubble_hv, 0, 0, bg_bubble_hv.getWidth(), bg_bubble_hv.getHeight(), matrix1, false);

            gcenter= BitmapFactory.decodeResource(getResources(),R.drawable.ear_gcenter,opts);
            gcenter=EAR_HelperResizer.getResizedBitmap(gcenter,(int)EAR_HelperResizer.convertDpToPixel(220, getApplicationContext()),
                    (int)EAR_HelperResizer.convertDpToPixel(220, getApplicationContext()));

            ghorizontal= BitmapFactory.decodeResource(getResources(),R.drawable.ear_ghorizontal, opts);
            ghorizontal=EAR_HelperResizer.getResizedBitmap(ghorizontal,(int)EAR_HelperResizer.convertDpToPixel(48, getApplicationContext()),
                    (int)EAR_HelperResizer.convertDpToPixel(350, getApplicationContext()));

            ghorizontalmat = Bitmap.createBitmap(ghorizontal, 0, 0,
                    ghorizontal.getWidth(), ghorizontal.getHeight(), matrix1, false);

            bubble_normal= BitmapFactory.decodeResource(getResources(),R.drawable.ear_bubble_h,opts);
            bubble_normal=EAR_HelperResizer.getResizedBitmap(bubble_normal,(int)EAR_HelperResizer.convertDpToPixel(60, getApplicationContext()),
                    (int)EAR_HelperResizer.convertDpToPixel(60, getApplicationContext()));

            bubble_sq= BitmapFactory.decodeResource(getResources(),R.drawable.ear_bubble_sq,opts);
            bubble_sq=EAR_HelperResizer.getResizedBitmap(bubble_sq,(int)EAR_HelperResizer.convertDpToPixel(45, getApplicationContext()),
                    (int)EAR_HelperResizer.convertDpToPixel(65, getApplicationContext()));

            textbox= BitmapFactory.decodeResource(getResources(),R.drawable.ear_textbox,opts);
            textbox=EAR_HelperResizer.getResizedBitmap(textbox,(int)EAR_HelperResizer.convertDpToPixel(65, getApplicationContext()),
                    (int)EAR_HelperResizer.convertDpToPixel(250, getApplicationContext()));

            bubble_sq_mat = Bitmap.createBitmap(bubble_sq, 0, 0, bubble_sq.getWidth(), bubble_sq.getHeight(), matrix1, false);

            bubble_margin= BitmapFactory.decodeResource(getResources(),R.drawable.ear_bubble_margin,opts);
            bubble_margin=EAR_HelperResizer.getResizedBitmap(bubble_margin,(int)EAR_HelperResizer.convertDpToPixel(20, getApplicationContext()),
                    (int)EAR_HelperResizer.convertDpToPixel(45, getApplicationContext()));

            bubble_h= BitmapFactory.decodeResource(getResources(),R.drawable.ear_bubble_h,opts);
            bubble_h=EAR_HelperResizer.getResizedBitmap(bubble_h,(int)EAR_HelperResizer.convertDpToPixel(50, getApplicationContext()),
                    (int)EAR_HelperResizer.convertDpToPixel(50, getApplicationContext()));

            bubble_margin_mat = Bitmap.createBitmap(bubble_margin, 0, 0, bubble_margin.getWidth(), bubble_margin.getHeight(), matrix1, false);

            // Only after the 90 degree margin copy has been made is the matrix switched to 180 and
            // then 270 degrees.
            matrix1.setRotate(180);
            bubble_margin_rot180 = Bitmap.createBitmap(bubble_margin, 0, 0, bubble_margin.getWidth(), bubble_margin.getHeight(), matrix1, false);

            matrix1.setRotate(270);
            bubble_margin_mat1 = Bitmap.createBitmap(bubble_margin, 0, 0, bubble_margin.getWidth(), bubble_margin.getHeight(), matrix1, false);

            Log.e("asdf","width"+bitmapBubble.getWidth());
            Log.e("asdf","height"+bitmapBubble.getHeight());

            // For example, a 440 px bubble gives a multiplier of about 1.333, so markerXScale
            // becomes about 26.7 and bubbleXScale about 22.7.
            float xScaleMultiplier = bitmapBubble.getWidth() / 330f;
            float yScaleMultiplier = bitmapBubble.getHeight() / 330f;
            markerXScale = markerXScale * xScaleMultiplier;
            markerYScale = markerYScale * yScaleMultiplier;
            bubbleXScale = bubbleXScale * xScaleMultiplier;
            bubbleYScale = bubbleYScale * yScaleMultiplier;
            XTare=0;

            // matrix1 still holds the 270 degree rotation here, so this initial rotated bubble is
            // turned 270 degrees; onDraw rebuilds it from the current angle when the bubble leaves
            // range.
            bubble_h_rotated= Bitmap.createBitmap(bubble_h, 0, 0, bubble_h.getWidth(), bubble_h.getHeight(), matrix1, false);
        }


        /**
         * Resets the zero point so raw readings are shown unchanged.
         */
        private void clearTare() {
            XTare = 0f;
            YTare = 0f;
        }

        /**
         * Makes the latest reading the new zero, since onDraw subtracts the tare from each event
         * value.
         */
        private void captureTare() {
            XTare = eventValX;
            YTare = eventValY;
        }

        /**
         * commit writes synchronously under the same file and keys that the constructor reads, so
         * a saved tare is reloaded by the next view.
         */
        private void saveTare() {
            final SharedPreferences calibrationValues = mainActivity
                    .getSharedPreferences("BubblePrefsCalibration", Context.MODE_PRIVATE);

            if (calibrationValues != null) {
                final SharedPreferences.Editor calibrationEditor = calibrationValues.edit();
                if (calibrationEditor != null) {
                    calibrationEditor.putFloat("XTare", XTare);
                    calibrationEditor.putFloat("YTare", YTare);
                    calibrationEditor.commit();
                }
            }
        }

        /**
         * SENSOR_DELAY_UI gives a rate suited to on-screen updates; nothing is registered if
         * either the manager or the accelerometer is missing.
         */
        public void sregister()
        {
            if (mainActivity.sensorManager != null && sensor != null) {
                mainActivity.sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }

        /**
         * Removes this listener from every sensor it was registered for.
         */
        public void sunregister() {
            mainActivity.sensorManager.unregisterListener(this);
        }

        /**
         * Filtered tilt carried between frames; a value of exactly 0 is treated as "not yet
         * seeded".
         */
        private float smoothedX,smoothedY;

        /**
         * Each frame: tare-corrected tilt is smoothed, scaled to pixels, laid out relative to the
         * two strips and the circle, then drawn in layers with the guide overlays last.
         */
        @Override
        protected void onDraw(Canvas canvas)
        {
            super.onDraw(canvas);
            float determinedXTQuality = eventValX - XTare;
            float determinedYTQuality = eventValY - YTare;

            // Layout uses the canvas width for horizontal centring; bw and bh are the strip's
            // width and height, and the bubble sizes set the marker offsets.
            float cw = canvas.getWidth();

            float w = bitmapBubble.getHeight();
            float ww = bitmapBubble.getWidth();
            float bw = bg_bubble_hv.getWidth();
            float bh = bg_bubble_hv.getHeight();

            float bw1 = bubble_normal.getHeight();
            float bw2 = bubble_sq.getHeight();
            float bw3 = bubble_sq.getWidth();
            float bw4 = bubble_margin.getWidth();
            float bw5 = bubble_margin.getHeight();

            float gww = bw - w;

            float ghh = gww - bh;

            // A negative gap is replaced by 5 px so the right-hand strip never overlaps to the
            // left.
            ghh = ghh<0?5:ghh;

            float dimen=getResources().getDimension(R.dimen.disk_margin_top);

            // Text inset is one seventeenth of the text box width.
            float xgap=textbox.getWidth()/17;

            float ygap = (gww - textbox.getHeight());


            // The vertical gap below the circle is kept at 1 px at least.
            ygap = ygap<0?1:ygap;

            // Move the smoothed values a sixth of the way towards the current reading
            if (smoothedX == 0)
            {
                // Seeding jumps straight to the reading, so the first frame shows no slow slide in
                // from zero.
                smoothedX=determinedXTQuality;
            }

            if (smoothedY == 0)
            {
                smoothedY=determinedYTQuality;
            }

            // Outside a 0.01 dead band the value moves a sixth of the remaining gap; for example
            // smoothed 1.0 and reading 1.6 gives 1.1, and the second test then sees +0.5 and does
            // nothing.
            if ((determinedXTQuality - smoothedX) >= 0.01) {
                smoothedX =smoothedX + (determinedXTQuality - smoothedX)/6;
            }

            if ((determinedXTQuality - smoothedX) <=-0.01) {
                smoothedX =smoothedX + (determinedXTQuality - smoothedX)/6;
            }
            if ((determinedYTQuality - smoothedY) >= 0.01) {
                smoothedY = smoothedY+ (determinedYTQuality - smoothedY)/6;
            }
            if ((determinedYTQuality - smoothedY) <= -0.01) {
                smoothedY =smoothedY + (determinedYTQuality - smoothedY)/6;
            }

            // From here on, the smoothed values replace the raw tilt for every position and
            // readout.
            determinedXTQuality =smoothedX;
            determinedYTQuality=smoothedY;


            // For example, a smoothed reading of 2.0 becomes 12.33 units of drawn offset.
            float drawX = mainActivity.tiltScale * determinedXTQuality;
            float drawY = mainActivity.tiltScale * determinedYTQuality;

            // The top strip is centred on the canvas, and the circle starts below it at its height
            // plus the top-margin dimension plus 20 px.
            float xzerpoint =(cw / 2) - bw / 2;
            float yzerpoint = 0+bh + dimen + 20;

            // Places the right-hand strip just past the circle, shifted by the clamped gap minus
            // 30 px.
            float xzerpoint1=xzerpoint + ww + ghh - 30;

            // Squared magnitude of the tilt, compared against a squared limit so no square root is
            // needed.
            float acc=determinedXTQuality*determinedXTQuality+determinedYTQuality*determinedYTQuality;

            float marginx=ww/2+xzerpoint;

            float marginx1=marginx-bw1/2;

            float marginy=ww/2+yzerpoint-bw1/2;

            float sqgw=xzerpoint+bw/2-bw3/2;

            float sqgy=yzerpoint+bw/2-bw3/2;

            float tempnew=xzerpoint1 + bh/2;

            float sqmatx=tempnew-bw2/2;

            float sqy=bh/2-bw2/2+0;

            // Top-left position that centres the rotated edge bubble on the circle's centre.
            float bubbleX=marginx-bubble_h_rotated.getWidth()/2;
            float bubbleY=ww/2+yzerpoint-bubble_h_rotated.getHeight()/2;

            /*rotation bubble in margin*/
            float drawX1,drawY1;

            float rotationofbubble=0;

            if (acc>46.24f)// 6.8 squared
            {
                double ang=0;


                // atan only covers -90 to 90 degrees, so a negative X adds PI to reach the left
                // half; X equal to 0 gives an infinite ratio and atan returns plus or minus 90
                // degrees.
                ang=Math.atan(determinedYTQuality/determinedXTQuality);

                if(determinedXTQuality<0)
                    ang+=Math.PI;

                // Pins the bubble to radius 7; for example X -5 and Y 5 give 135 degrees, drawX1
                // about -4.95 and drawY1 about 4.95.
                drawY1=(float)Math.sin(ang)*7f;
                drawX1=(float)Math.cos(ang)*7f;
                rotationofbubble=(float) (ang * 180 / Math.PI);
            }
            else
            {
                // Within the limit the bubble follows the smoothed tilt directly.
                drawY1=determinedYTQuality;
                drawX1=determinedXTQuality;
            }


            // Backgrounds are drawn before bubbles and markers so the moving parts appear above
            // them.
            canvas.drawBitmap(bitmapBubble, xzerpoint , yzerpoint, null);
            canvas.drawBitmap(bg_bubble_hv_mat, xzerpoint1, yzerpoint, null);
            canvas.drawBitmap(bg_bubble_hv, xzerpoint, 0, null);

            canvas.drawBitmap(textbox, xzerpoint, yzerpoint + 10 + w + ygap, null);

            // Text height is a third of the text box height, so the readouts scale with the box.
            textPaint.setTextSize(textbox.getHeight()/3);

            // draw the tilt readouts
            if (drawY < 46 && drawY > -46) {
                // Rounds to the nearest 0.2; for example 3.27 becomes 16.35 times 5, rounded to
                // 16, giving 3.2.
                final float dispYQuality = Math.round(drawY * 5) * 2 /
                        10f;


                String yresult=getResources().getString(R.string.coordinate_y, String.format(String.valueOf(dispYQuality)));

                textPaint.getTextBounds(yresult, 0, yresult.length(), rect);
                canvas.drawText(yresult, xzerpoint + (textbox.getWidth() / 2) + xgap, yzerpoint + w + ygap + textbox.getHeight() * .7f, textPaint);
            }

            // Each readout is drawn only while its axis stays inside ±46; beyond that the value is
            // left out.
            if (drawX < 46 && drawX > -46)
            {

                final float dispXQuality = Math.round(drawX * 5) * 2 /
                        10f;

                String xresult=getResources().getString(R.string.coordinate_x, String.format(String.valueOf(dispXQuality)));

                textPaint.getTextBounds(xresult, 0, xresult.length(), rect);
                canvas.drawText(xresult, xzerpoint + xgap + 0 + 50, yzerpoint + w + ygap + textbox.getHeight() * .7f, textPaint);
            }


            final float dispXQuality;
            // These rounded values feed only the centred checks below, which run after the
            // readouts have been drawn.
            if (!xLocked)
            {
                dispXQuality = Math.round(drawX * 5) * 2 / 10f;
            }
            else
            {

                dispXQuality = 0f;
            }
            final float dispYQuality=Math.round(drawY * 5) * 2/10f;

            // Sets centred when both rounded values are zero, or one is zero while the other lies
            // beyond ±45.
            if (!centered &&(((dispXQuality == 0) &&
                    (dispYQuality == 0)) || ((dispXQuality == 0) &&
                    ((dispYQuality > 45) || (dispYQuality < -45))) || ((dispYQuality ==
                    0) && ((dispXQuality > 45) ||(dispXQuality < -45))))) {
                centered = true;
            }
            // This test runs right after the one above in the same frame, on the same rounded
            // values.
            if (centered && ((dispXQuality == 0 && dispYQuality == 0)
                    || (dispYQuality < 45 && dispYQuality > -45 && dispXQuality < 45 && dispXQuality > -45)
                    || (dispXQuality != 0 && ((dispYQuality > 45) || (dispYQuality < -45)))
                    || (dispYQuality != 0 && ((dispXQuality > 45) || (dispXQuality < -45))))) {
                centered = false;
            }
            // Screen edge detection
            if(Math.abs(drawX)+Math.abs(drawY) < 58)
            {
                // In range, the round bubble moves on both axes; screen Y grows downward, so
                // positive tilt is subtracted.
                canvas.drawBitmap(bubble_normal, (bubbleXScale * drawX1) + marginx1, marginy - (bubbleYScale * drawY1), null);

                canvas.drawBitmap(bubble_sq_mat,sqmatx,sqgy - (markerYScale * determinedYTQuality), null);

                canvas.drawBitmap(bubble_sq, (markerXScale * determinedXTQuality) + sqgw,sqy,  null);
            }
            else
            {
                // Out of range, the edge bubble is re-rotated every frame to face the computed
                // angle; for example 135 degrees gives 360 - 135 + 90 = 315.
                matrix.reset();
                matrix.setRotate(360-rotationofbubble+90);
                bubble_h_rotated= Bitmap.createBitmap(bubble_h, 0, 0, bubble_h.getWidth(), bubble_h.getHeight(), matrix, false);

                canvas.drawBitmap(bubble_h_rotated, (bubbleXScale * drawX1) + bubbleX, bubbleY - (bubbleYScale * drawY1), null);

                // Flags are cleared first because only the flags set true below decide which edge
                // markers are drawn.
                int arrlen=xEdgeFlags.length;
                for(int ind=0;ind<arrlen;ind++){
                    xEdgeFlags[ind]=false;
                    yEdgeFlags[ind]=false;
                }

                final boolean acceptableY = (drawY <= (46)) &&
                        (drawY >= -1.1109663E09F);
                final boolean acceptableX = (drawX <= (46)) &&
                        (drawX >= -1.1109663E09F);
                // Each if/else chain sets exactly one flag; the acceptable test decides between
                // the first two cases and the sign of the other axis.
                if (acceptableY && (drawX >= 0)) {
                    yEdgeFlags[0] = true;
                } else if (acceptableY && (drawX <= 0)) {
                    yEdgeFlags[2] = true;
                } else if (drawY > 0) {
                    yEdgeFlags[1] = true;
                } else {
                    yEdgeFlags[3] = true;
                }

                if (acceptableX && (drawY >= 0)) {
                    xEdgeFlags[1] = true;
                } else if (acceptableX && (drawY <= 0)) {
                    xEdgeFlags[3] = true;
                } else if (drawX > 0) {
                    xEdgeFlags[0] = true;
                } else {
                    xEdgeFlags[2] = true;
                }

                // Y-flag markers sit on the right-hand strip, following the marker's vertical
                // position or its top or bottom end.
                if (yEdgeFlags[0]) {
                    canvas.drawBitmap(bubble_margin_mat, xzerpoint1 + bh - bw5, sqgy - (markerYScale * determinedYTQuality)  , null);
                }
                if (yEdgeFlags[1]) {
                    canvas.drawBitmap(bubble_margin, tempnew - bw4/2, yzerpoint, null);
                }

                if (yEdgeFlags[2]) {
                    canvas.drawBitmap(bubble_margin_mat1, xzerpoint1, sqgy - (markerYScale * determinedYTQuality), null);
                }

                if (yEdgeFlags[3]) {
                    canvas.drawBitmap(bubble_margin_rot180, tempnew - bw4/2, yzerpoint + bw - bw5, null);
                }

                // X-flag markers sit on the top strip, at its ends or following the marker's
                // horizontal position.
                if (xEdgeFlags[0]) {
                    canvas.drawBitmap(bubble_margin_mat, xzerpoint + bw - bw5, bh / 2 + 0 - bw4/2, null);
                }

                if (xEdgeFlags[1]) {
                    canvas.drawBitmap(bubble_margin, (markerXScale * determinedXTQuality) + sqgw, 0, null);
                }

                if (xEdgeFlags[2]) {
                    canvas.drawBitmap(bubble_margin_mat1, xzerpoint, bh / 2 + 0 - bw4/2, null);
                }

                if (xEdgeFlags[3]) {
                    canvas.drawBitmap(bubble_margin_rot180, (markerXScale * determinedXTQuality) + sqgw, bh + 0 - bw5, null);
                }


            }




            // Guide overlays are drawn last so the centre and tick graphics stay visible above the
            // moving bubble.
            canvas.drawBitmap(gcenter, xzerpoint , yzerpoint, null);

            canvas.drawBitmap(ghorizontalmat, xzerpoint1 + 28 - 30 , yzerpoint, null);
            canvas.drawBitmap(ghorizontal, xzerpoint , -2, null);




            // Schedules the next frame right away; onSensorChanged only stores values, so this
            // loop is what puts new readings on screen.
            invalidate();
        }



        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        /**
         * Stores the newest accelerometer X/Y, remapped to screen axes, for the next onDraw.
         */
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
            {

                if (mainActivity.display != null)
                {
                    // For example, in ROTATION_90 the screen X is the negated sensor Y; in
                    // ROTATION_180 both axes are negated.
                    switch (mainActivity.display.getOrientation())
                    {

                        case Surface.ROTATION_0:
                            eventValX = event.values[0];
                            eventValY = event.values[1];
                            break;

                        case Surface.ROTATION_90:
                            eventValX = -event.values[1];
                            eventValY = event.values[0];
                            break;
                        // Case order in a switch does not matter here because every branch ends in
                        // break; this default catches ROTATION_270.
                        default:
                            eventValX = event.values[1];
                            eventValY = -event.values[0];
                            break;
                        case Surface.ROTATION_180:
                            eventValX = -event.values[0];
                            eventValY = -event.values[1];

                            break;
                    }
                }
                else
                {
                    // Without a display the tilt reads as level, so the bubble settles at the tare
                    // offset.
                    eventValX = 0.0f;
                    eventValY = 0.0f;
                }
            }
        }
    }



}
