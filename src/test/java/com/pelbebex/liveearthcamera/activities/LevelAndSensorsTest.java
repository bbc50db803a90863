/*
 * Robolectric tests for the level meter and the sensors screen. Sensors are added to the shadow
 * SensorManager and events are sent to their listeners. Results are then read from the TextViews,
 * or by drawing the level's bubble view onto a Recorder canvas that keeps the text and bitmap
 * positions it is given. On the level screen, the bubble view itself is the accelerometer
 * listener. Missing sensors are checked through toasts and zero placeholders.
 */
package com.pelbebex.liveearthcamera.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbebex.liveearthcamera.AppTest;
import com.pelbebex.liveearthcamera.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The level meter and the sensors screen. */
public class LevelAndSensorsTest extends AppTest {

    /** Keeps the readout texts and the bitmap spots a view draws. */
    static class Recorder extends Canvas {
        /**
         * The texts and bitmap positions are kept in draw order, so each index means the same draw
         * call on every frame.
         */
        final List<String> texts = new ArrayList<>();
        final List<float[]> spots = new ArrayList<>();

        Recorder() {
            // The backing bitmap only gives the Canvas a target; the overridden draws below record
            // calls and paint nothing.
            super(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            spots.add(new float[]{left, top});
        }
    }

    static ShadowSensorManager sensors() {
        // This is the application's SensorManager, so sensors added here are the ones the
        // activities find.
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
    }

    static Sensor add(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        sensors().addSensor(sensor);
        return sensor;
    }

    static <T extends Activity> ActivityController<T> open(Class<T> screen) {
        // setup() runs the screen through create, start and resume, so its sensor listeners are
        // registered on return.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup();
    }

    /** Tilts the device, then draws the bubble view; the 5th bitmap drawn is the bubble. */
    static Recorder tilt(Sensor accel, View bubble, float x, float y) {
        // Only x and y vary between calls; z is kept at 9.5 for every tilt.
        sensors().sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accel, new float[]{x, y, 9.5f}).build(), accel);
        Recorder canvas = new Recorder();
        bubble.draw(canvas);
        return canvas;
    }

    static View bubble(Activity level) {
        // The bubble view is the first child of its container.
        return ((ViewGroup) level.findViewById(R.id.bubble_container)).getChildAt(0);
    }

    @Test
    public void levelMeterShowsTiltAndMovesBubble() {
        Sensor accel = add(Sensor.TYPE_ACCELEROMETER);
        Activity level = open(EAR_LevelMeterActivity.class).get();
        View bubble = bubble(level);
        assertTrue(sensors().hasListener((SensorEventListener) bubble, accel));

        // The bubble's position when flat is the reference for the shift after tilting.
        float[] flat = tilt(accel, bubble, 0f, 0f).spots.get(4);
        Recorder tilted = tilt(accel, bubble, 1f, -2f);
        // 1 and -2 m/s² times the tilt scale 6.164, to the nearest 0.2
        assertEquals(Arrays.asList(level.getString(R.string.coordinate_y, "-12.4"),
                level.getString(R.string.coordinate_x, "6.2")), tilted.texts);
        // With x = 1 and y = -2, the bubble moves right and down, twice as far down as right, so a
        // negative y moves it down.
        float dx = tilted.spots.get(4)[0] - flat[0], dy = tilted.spots.get(4)[1] - flat[1];
        assertTrue(dx > 0);
        assertEquals(2 * dx, dy, 0.01f);
    }

    @Test
    public void levelMeterHidesOffScaleReadoutAndPinsBubbleAtEdge() {
        Sensor accel = add(Sensor.TYPE_ACCELEROMETER);
        Activity level = open(EAR_LevelMeterActivity.class).get();
        View bubble = bubble(level);

        // Along x, both 9.8 and 19.6 show only the y readout "0.0", with the x readout left out.
        // The bubble sits at the same spot for both, so its position is clamped at the edge.
        Recorder steep = tilt(accel, bubble, 9.8f, 0f);
        Recorder steeper = tilt(accel, bubble, 19.6f, 0f);
        assertEquals(Arrays.asList(level.getString(R.string.coordinate_y, "0.0")), steep.texts);
        assertEquals(steep.texts, steeper.texts);
        assertTrue(Arrays.equals(steep.spots.get(4), steeper.spots.get(4)));
    }

    @Test
    public void levelMeterReleasesSensorOnPause() {
        Sensor accel = add(Sensor.TYPE_ACCELEROMETER);
        ActivityController<EAR_LevelMeterActivity> screen = open(EAR_LevelMeterActivity.class);
        SensorEventListener bubble =
                (SensorEventListener) bubble(screen.get());

        // Pausing unregisters the bubble and resuming registers it again for the accelerometer.
        screen.pause();
        assertFalse(sensors().hasListener(bubble));
        screen.resume();
        assertTrue(sensors().hasListener(bubble, accel));
    }

    /**
     * TYPES and CARDS are aligned by index. The first six are three-axis sensors; light, pressure
     * and proximity report one value each.
     */
    static final int[] TYPES = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GRAVITY, Sensor.TYPE_GYROSCOPE,
            Sensor.TYPE_LINEAR_ACCELERATION, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ORIENTATION,
            Sensor.TYPE_LIGHT, Sensor.TYPE_PRESSURE, Sensor.TYPE_PROXIMITY};
    static final int[] CARDS = {R.id.accel_tv, R.id.gravity_tv, R.id.gyro_tv, R.id.linearaccelometer,
            R.id.magneticfield, R.id.orientation, R.id.light_tv, R.id.pressure, R.id.proximity};

    static String card(Activity screen, int i) {
        return ((TextView) screen.findViewById(CARDS[i])).getText().toString();
    }

    @Test
    public void sensorsShowLiveReadings() {
        Sensor[] all = new Sensor[TYPES.length];
        for (int i = 0; i < TYPES.length; i++) {
            all[i] = add(TYPES[i]);
        }
        // left for another app and come back to: the cards still follow the sensors
        Activity screen = open(EAR_SensorsActivity.class).pause().stop().restart().start().resume().get();
        for (int i = 0; i < TYPES.length; i++) {
            // Three-axis sensor i sends x = i + 1. Light (i = 6) sends 126, pressure 1013.25, and
            // proximity (i = 8) sends 128.
            float[] values = i < 6 ? new float[]{i + 1, 2.5f, -3f} : new float[]{i == 7 ? 1013.25f : 120f + i};
            sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder(all[i], values).build(), all[i]);
        }
        for (int i = 0; i < 6; i++) {
            // Three-axis cards show each value with two decimals.
            assertEquals("x: " + (i + 1) + ".00\ny: 2.50\nz: -3.00", card(screen, i));
        }
        // Light shows one decimal and no unit, while pressure shows two decimals after "hPa = ".
        assertEquals("126.0", card(screen, 6));
        assertEquals("hPa = 1013.25", card(screen, 7));
        assertEquals("128.0", card(screen, 8));
        // With every sensor present, no toast is shown.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void missingSensorsToastAndShowZeroPlaceholders() {
        // No sensors are added, so each of the nine types is missing; showedToast checks the
        // messages in any order.
        Activity screen = open(EAR_SensorsActivity.class).get();
        for (String name : new String[]{"Accelerometer", "Gravity", "Gyroscope", "Light",
                "Linear Accelerometer", "Magnetic Field", "Orientation", "Pressure", "Proximity"}) {
            assertTrue(name, ShadowToast.showedToast(name + " Sensor Not Found."));
        }
        for (int i = 0; i < TYPES.length; i++) {
            // Light and pressure have their own placeholders; every other card, proximity
            // included, shows three zero axes.
            String zero = i == 6 ? "0(Lx)" : i == 7 ? "hPa = 0" : "x: 0\ny: 0\nz: 0";
            assertEquals(zero, card(screen, i));
        }
    }
}
