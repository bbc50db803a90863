/*
 * Shows live readings from nine device sensors, one card each, plus an adaptive banner ad.
 * onCreate runs init(), resize() and loadBanner() in that order. init() looks up every sensor type
 * and registers the matching listener on the first sensor found. When a type has no sensor, it
 * shows a long toast and, for all but the accelerometer, zero placeholder text. Each listener
 * rewrites its own TextView on every event. onDestroy() removes the listeners under the same
 * non-empty checks, so the sensor lists and SensorManager fields are state shared between creation
 * and destruction.
 */
package com.pelbebex.liveearthcamera.activities;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.pelbebex.liveearthcamera.R;
import com.pelbebex.liveearthcamera.utils.EAR_HelperResizer;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.util.List;

public class EAR_SensorsActivity extends AppCompatActivity {

    /**
     * Nine card containers; resize() gives each of them the same scaled size.
     */
    LinearLayout box1,box2,box3,box4,box5,box6,box7,box8,box9;

    TextView accel_tv,gravity_tv,gyro_tv,light_tv,linearaccelometer,
            magneticfield,orientation,pressure,proximity;

    /**
     * Nine handles, each fetched separately from SENSOR_SERVICE in init(). Each one only registers
     * and later unregisters the listener for its own sensor type, so each pairing here must match
     * the one in onDestroy().
     */
    SensorManager sm;
    SensorManager sm1;
    SensorManager smgyro;
    SensorManager smlight;
    SensorManager smlinac;
    SensorManager smmagnetic;
    SensorManager smorientation;
    SensorManager smpressure;
    SensorManager smproximity=null;

    /**
     * Raw lists from getSensorList, one per sensor type. Only the first element of each is
     * registered, and onDestroy() checks their sizes again to decide which listeners to remove, so
     * they must be set by init() before the screen is destroyed.
     */
    List accel_list;
    List gravity_list;
    List gyro_list;
    List light_list;
    List linear_accel_list;
    List mag_list;
    List ori_list;
    List pressure_list;
    List proxy_list;
    Context mContext;
    ImageView ic_back;



    /**
     * Layout holder that the banner is added into at runtime; adView keeps the banner created in
     * loadBanner().
     */
    private FrameLayout adContainerView;
    AdView adView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ear_activity_sensors);
        mContext=this;

        // init() binds ic_back and the nine boxes that resize() scales, so it has to run first.
        init();

        resize();

        loadBanner();
    }

    private void init() {

        ic_back=findViewById(R.id.ic_back);
        sm = (SensorManager) getSystemService(SENSOR_SERVICE);
        sm1 = (SensorManager) getSystemService(SENSOR_SERVICE);
        smgyro = (SensorManager) getSystemService(SENSOR_SERVICE);
        smlight = (SensorManager) getSystemService(SENSOR_SERVICE);
        smlinac = (SensorManager) getSystemService(SENSOR_SERVICE);
        smmagnetic = (SensorManager) getSystemService(SENSOR_SERVICE);
        smorientation = (SensorManager) getSystemService(SENSOR_SERVICE);
        smpressure = (SensorManager) getSystemService(SENSOR_SERVICE);
        smproximity = (SensorManager) getSystemService(SENSOR_SERVICE);
        accel_tv=findViewById(R.id.accel_tv);
        gravity_tv=findViewById(R.id.gravity_tv);
        gyro_tv=findViewById(R.id.gyro_tv);
        light_tv=findViewById(R.id.light_tv);
        linearaccelometer=findViewById(R.id.linearaccelometer);
        magneticfield=findViewById(R.id.magneticfield);
        orientation=findViewById(R.id.orientation);
        pressure=findViewById(R.id.pressure);
        proximity=findViewById(R.id.proximity);


        // The size checks below treat an empty list as meaning the device has no sensor of that
        // type.
        accel_list = sm.getSensorList(Sensor.TYPE_ACCELEROMETER);
        gravity_list = sm1.getSensorList(Sensor.TYPE_GRAVITY);
        gyro_list = smgyro.getSensorList(Sensor.TYPE_GYROSCOPE);
        light_list = smlight.getSensorList(Sensor.TYPE_LIGHT);
        linear_accel_list = smlinac.getSensorList(Sensor.TYPE_LINEAR_ACCELERATION);
        mag_list=smmagnetic.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
        ori_list=smorientation.getSensorList(Sensor.TYPE_ORIENTATION);
        pressure_list=smpressure.getSensorList(Sensor.TYPE_PRESSURE);
        proxy_list=smproximity.getSensorList(Sensor.TYPE_PROXIMITY);


        box1=findViewById(R.id.box1);
        box2=findViewById(R.id.box2);
        box3=findViewById(R.id.box3);
        box4=findViewById(R.id.box4);
        box5=findViewById(R.id.box5);
        box6=findViewById(R.id.box6);
        box7=findViewById(R.id.box7);
        box8=findViewById(R.id.box8);
        box9=findViewById(R.id.box9);


        // Each block registers only the first sensor of its type, at SENSOR_DELAY_NORMAL, and
        // falls back to a long toast when the list is empty.
        if((accel_list.size())>0)
        {
            sm.registerListener(accel_listner, (Sensor) accel_list.get(0),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
        else
        {
            // This branch only toasts, so accel_tv keeps whatever text the layout gives it, unlike
            // the other eight fallbacks.
            Toast.makeText(getBaseContext(), "Accelerometer Sensor Not Found.", Toast.LENGTH_LONG).show();
        }


        if((gravity_list.size())>0)
        {
            sm1.registerListener(gravity_listner, (Sensor) gravity_list.get(0),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
        else
        {
            Toast.makeText(getBaseContext(), "Gravity Sensor Not Found.", Toast.LENGTH_LONG).show();
            // The placeholder has the same three-line x, y, z shape that the listener writes, with
            // every axis at zero.
            gravity_tv.setText("x: 0\ny: 0\nz: 0");
        }


        if((gyro_list.size())>0)
        {
            smgyro.registerListener(gyro_listner, (Sensor) gyro_list.get(0),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
        else
        {
            Toast.makeText(getBaseContext(), "Gyroscope Sensor Not Found.", Toast.LENGTH_LONG).show();
            gyro_tv.setText("x: 0\ny: 0\nz: 0");
        }


        if((light_list.size())>0)
        {
            smlight.registerListener(lightListener, (Sensor) light_list.get(0),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
        else
        {
            Toast.makeText(getBaseContext(), "Light Sensor Not Found.", Toast.LENGTH_LONG).show();
            // The light fallback carries a lux unit; the light listener writes the bare number.
            light_tv.setText("0(Lx)");
        }


        if((linear_accel_list.size())>0)
        {
            smlinac.registerListener(acc_listner, (Sensor) linear_accel_list.get(0),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
        else
        {
            Toast.makeText(getBaseContext(), "Linear Accelerometer Sensor Not Found.", Toast.LENGTH_LONG).show();
            linearaccelometer.setText("x: 0\ny: 0\nz: 0");
        }


        if((mag_list.size())>0)
        {
            smmagnetic.registerListener(mag_listner, (Sensor) mag_list.get(0),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
        else
        {
            Toast.makeText(getBaseContext(), "Magnetic Field Sensor Not Found.", Toast.LENGTH_LONG).show();
            magneticfield.setText("x: 0\ny: 0\nz: 0");
        }


        if((ori_list.size())>0)
        {
            smorientation.registerListener(ori_listner, (Sensor) ori_list.get(0),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
        else
        {
            Toast.makeText(getBaseContext(), "Orientation Sensor Not Found.", Toast.LENGTH_LONG).show();
            orientation.setText("x: 0\ny: 0\nz: 0");
        }


        if((pressure_list.size())>0)
        {
            smpressure.registerListener(pressure_sensor, (Sensor) pressure_list.get(0),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
        else
        {
            Toast.makeText(getBaseContext(), "Pressure Sensor Not Found.", Toast.LENGTH_LONG).show();
            // Uses the same "hPa = " prefix that the pressure listener writes.
            pressure.setText("hPa = 0");
        }


        if((proxy_list.size())>0)
        {
            smproximity.registerListener(proxymityListner, (Sensor) proxy_list.get(0),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
        else
        {
            Toast.makeText(getBaseContext(), "Proximity Sensor Not Found.", Toast.LENGTH_LONG).show();
            // The proximity fallback uses the three-axis text, while the proximity listener writes
            // a single number.
            proximity.setText("x: 0\ny: 0\nz: 0");
        }

        // The back icon goes through onBackPressed(), which defers to the default handling and
        // closes the screen.
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    private void resize() {
        // Called before every setSize call in this method, in the same order the privacy screen
        // uses.
        EAR_HelperResizer.getheightandwidth(mContext);

        EAR_HelperResizer.setSize(ic_back, 90, 90, true);

        // All nine cards share one 352 by 452 size, with the same flag as the back icon.
        EAR_HelperResizer.setSize(box1, 352, 452,true);
        EAR_HelperResizer.setSize(box2, 352, 452,true);
        EAR_HelperResizer.setSize(box3, 352, 452,true);
        EAR_HelperResizer.setSize(box4, 352, 452,true);
        EAR_HelperResizer.setSize(box5, 352, 452,true);
        EAR_HelperResizer.setSize(box6, 352, 452,true);
        EAR_HelperResizer.setSize(box7, 352, 452,true);
        EAR_HelperResizer.setSize(box8, 352, 452,true);
        EAR_HelperResizer.setSize(box9, 352, 452,true);


        EAR_HelperResizer.setHeight(1080);
        // The top bar gets height 150 through the overload that takes a context and a view.
        EAR_HelperResizer.setHeight(mContext, findViewById(R.id.topbar), 150);
    }

    /**
     * The listener fields are built by field initializers when the activity object is created, so
     * they already exist when init() registers them from onCreate().
     */
    SensorEventListener accel_listner = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            // Each axis is rounded to two decimals by String.format in the default locale. For
            // example, 9.80665 shows as "9.81", or "9,81" where a comma is the decimal separator.
            accel_tv.setText("x: " + String.format("%.2f", values[0]) +
                    "\ny: " + String.format("%.2f", values[1]) +
                    "\nz: " + String.format("%.2f", values[2]));
        }
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
    /**
     * Same three-axis format as accel_listner, written to gravity_tv.
     */
    SensorEventListener gravity_listner = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            gravity_tv.setText("x: " + String.format("%.2f", values[0]) +
                    "\ny: " + String.format("%.2f", values[1]) +
                    "\nz: " + String.format("%.2f", values[2]));
        }
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
    /**
     * Same three-axis format, written to gyro_tv.
     */
    SensorEventListener gyro_listner = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            gyro_tv.setText("x: " + String.format("%.2f", values[0]) +
                    "\ny: " + String.format("%.2f", values[1]) +
                    "\nz: " + String.format("%.2f", values[2]));
        }
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
    /**
     * Registered for the linear acceleration sensor in init(), and writes to linearaccelometer.
     */
    SensorEventListener acc_listner = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            linearaccelometer.setText("x: " + String.format("%.2f", values[0]) +
                    "\ny: " + String.format("%.2f", values[1]) +
                    "\nz: " + String.format("%.2f", values[2]));
        }
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
    /**
     * Same three-axis format, written to magneticfield.
     */
    SensorEventListener mag_listner = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            magneticfield.setText("x: " + String.format("%.2f", values[0]) +
                    "\ny: " + String.format("%.2f", values[1]) +
                    "\nz: " + String.format("%.2f", values[2]));
        }
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
    /**
     * Registered for Sensor.TYPE_ORIENTATION, and writes its three values to the orientation card.
     */
    SensorEventListener ori_listner = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            orientation.setText("x: " + String.format("%.2f", values[0]) +
                    "\ny: " + String.format("%.2f", values[1]) +
                    "\nz: " + String.format("%.2f", values[2]));
        }
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    SensorEventListener pressure_sensor = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            // Reads only values[0]. For example, 1013.254 gives "hPa = 1013.25".
            pressure.setText("hPa = " + String.format("%.2f", values[0]));
        }
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
    SensorEventListener proxymityListner=new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float curValues = event.values[0];
            // The "##.0" pattern keeps one decimal and drops a zero integer part. For example, 5f
            // gives "5.0" and 0f gives ".0".
            DecimalFormat precision = new DecimalFormat("##.0");
            proximity.setText(precision.format(curValues));
        }
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
    SensorEventListener lightListener=new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float curValues = event.values[0];
            // Shows the raw float text with no rounding. For example, 120.5f becomes "120.5" and
            // 40f becomes "40.0".
            light_tv.setText(curValues + "");
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * Listeners are removed here, when the screen is destroyed, because registration happens only
     * in onCreate; a screen that is stopped and then restarted keeps showing updates.
     */
    @Override
    protected void onDestroy() {
        // Each removal uses the same non-empty check as its registration in init(), so only
        // listeners that were registered get removed.
        if((accel_list.size())>0)
            sm.unregisterListener(accel_listner);
        if((gravity_list.size())>0)
            sm1.unregisterListener(gravity_listner);
        if((gyro_list.size())>0)
            smgyro.unregisterListener(gyro_listner);
        if((light_list.size())>0)
            smlight.unregisterListener(lightListener);
        if((linear_accel_list.size())>0)
            smlinac.unregisterListener(acc_listner);
        if((mag_list.size())>0)
            smmagnetic.unregisterListener(mag_listner);
        if((ori_list.size())>0)
            smorientation.unregisterListener(ori_listner);
        if((pressure_list.size())>0)
            smpressure.unregisterListener(pressure_sensor);
        if((proxy_list.size())>0)
            smproximity.unregisterListener(proxymityListner);
        // The parent's onDestroy() runs only after every registered listener has been removed.
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }



    //------------------------- ADMOB BANNER --------------------------

    private void loadBanner() {

        // The ad view container comes from the layout, while the AdView itself is created in code
        // and added before its size and request are set.
        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        // The unit id is read from a static field on EAR_SplashActivity when the banner is built.
        adView.setAdUnitId(EAR_SplashActivity.banner_sensor);
        adContainerView.addView(adView);
        // The adaptive size depends on the screen width in dp, computed in getAdSize().
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        // The request is built by the consent library's helper rather than a plain AdRequest
        // builder.
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the display width from pixels to dp by dividing by density and truncating. For
        // example, 1080 px at density 2.75 gives 392.7, which is cast to 392.
        int adWidth = (int) (widthPixels / density);

        // The anchored adaptive banner picks its height for that width in the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

}
