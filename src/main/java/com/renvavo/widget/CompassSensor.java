/*
 * Turns an ImageView so that its top points toward magnetic north, using the newest accelerometer
 * and magnetometer readings. onResume registers this listener for both sensors at UI rate, and
 * onPause unregisters it. Each reading is copied into gravity or geomagnetic, and once both exist
 * they give the rotation matrix and then the azimuth. The azimuth plus the display rotation is the
 * angle the image is turned back by.
 */
package com.renvavo.widget;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Compass: while resumed it reads the accelerometer and the magnetic field and turns the image so
 * that its top points north (the image is drawn pointing up).
 */
public class CompassSensor implements SensorEventListener {

    private Context context;
    private ImageView imageView;
    private SensorManager sensorManager;
    /**
     * gravity and geomagnetic stay null until each sensor has reported once, and onSensorChanged
     * does nothing until both are set.
     */
    private float[] gravity;
    private float[] geomagnetic;
    private float[] rotationMatrix = new float[9];
    private float[] orientation = new float[3];

    public CompassSensor(Context context, ImageView imageView) {
        this.context = context;
        this.imageView = imageView;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void onResume() {
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                SensorManager.SENSOR_DELAY_UI);
    }

    public void onPause() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // The values are copied so that later events cannot change the stored reading.
            gravity = event.values.clone();
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = event.values.clone();
        }
        if (gravity == null || geomagnetic == null) {
            return;
        }
        // getRotationMatrix returns false when the two readings cannot give a matrix, and the
        // image then keeps its last angle.
        if (!SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic)) {
            return;
        }
        SensorManager.getOrientation(rotationMatrix, orientation);
        // Azimuth of the device's top edge; the screen's top is turned from it by the display
        // rotation.
        float azimuth = (float) Math.toDegrees(orientation[0]);
        // The rotation is read on every event, so turning the screen takes effect at the next
        // reading.
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        float screenDegrees = 0;
        switch (rotation) {
            case Surface.ROTATION_90:
                screenDegrees = 90;
                break;
            case Surface.ROTATION_180:
                screenDegrees = 180;
                break;
            case Surface.ROTATION_270:
                screenDegrees = 270;
                break;
        }
        // For example, an azimuth of 30 in portrait gives -30, turning the image back toward
        // north; the same azimuth with ROTATION_90 gives -120.
        imageView.setRotation(-(azimuth + screenDegrees));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
