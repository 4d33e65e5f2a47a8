package com.renvavo.widget;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Tilt of the phone as stick values: getXV()/getYV() are 0..255, 128 when the phone lies level.
 * Tilting the right edge of the screen down raises X, tilting the top edge down (away from the
 * user) raises Y. Full deflection is reached at half of gravity along the screen axis (a tilt of
 * 30 degrees). Read by the packet Timer thread.
 */
public class GravitySensor implements SensorEventListener {

    private Context context;
    private SensorManager sensorManager;
    private volatile int xv = 128;
    private volatile int yv = 128;

    public GravitySensor(Context context) {
        this.context = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Starts listening to sensor, or to the default accelerometer when sensor is null.
     */
    public void startGravity(Sensor sensor) {
        if (sensor == null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void endGravity() {
        sensorManager.unregisterListener(this);
        xv = 128;
        yv = 128;
    }

    public int getXV() {
        return xv;
    }

    public int getYV() {
        return yv;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The readings along the screen's right and up directions, from the device axes and the
        // display rotation. An axis that points down reads negative.
        float right, up;
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                right = -event.values[1];
                up = event.values[0];
                break;
            case Surface.ROTATION_180:
                right = -event.values[0];
                up = -event.values[1];
                break;
            case Surface.ROTATION_270:
                right = event.values[1];
                up = -event.values[0];
                break;
            default:
                right = event.values[0];
                up = event.values[1];
                break;
        }
        float full = SensorManager.GRAVITY_EARTH / 2;
        xv = RockerView.toValue(128 - right / full * 128);
        yv = RockerView.toValue(128 - up / full * 128);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
