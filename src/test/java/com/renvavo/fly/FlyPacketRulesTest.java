package com.renvavo.fly;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;

import com.renvavo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The rules the control frame rests on: stick and tilt ranges, trims beside the flag bits, checksum. */
@RunWith(RobolectricTestRunner.class)
public class FlyPacketRulesTest extends FlyScreen {

    /** Waits for a frame with byte i == value and checks its checksum. */
    void expect(int i, int value) throws InterruptedException {
        byte[] f = frame(drone, x -> u(x, i) == value);
        byte x = 0;
        for (int k = 0; k < 9; k++) {
            x ^= f[k];
        }
        assertEquals((byte) (0x55 + x), f[9]);
    }

    /** Puts the stick's finger at (fx, fy) radii of the base from its centre (beyond: at the rim). */
    void stick(int id, float fx, float fy) {
        View r = v(id);
        float base = Math.min(r.getWidth(), r.getHeight()) / 2f;
        touch(r, MotionEvent.ACTION_DOWN, r.getWidth() / 2f + fx * base, r.getHeight() / 2f + fy * base);
    }

    @Test
    public void sticksAndTiltOverTheirRange() throws Exception {
        // roll (byte 2): left 0x7F, right 0xFF, a small push either way inside the dead band
        float[][] cases = {{1, -2, 0, 2, 0x7f}, {1, 0.12f, 0, 2, 0x80}, {1, 2, 0, 2, 0xff}, {1, -0.12f, 0, 2, 0x80},
                {1, 0, 2, 0, 0x00}, {1, 0, -2, 0, 0xff},
                {2, 0, 2, 1, 0xff}, {2, 0, -2, 1, 0x7f}, {2, -2, 0, 3, 0x7f}, {2, 2, 0, 3, 0xff}};
        for (float[] c : cases) {
            stick(c[0] == 1 ? R.id.rock01 : R.id.rock02, c[1], c[2]);
            expect((int) c[3], (int) c[4]);
        }
        touch(v(R.id.rock02), MotionEvent.ACTION_UP, 0, 0);
        expect(3, 0x80);

        // tilt, full back and left: the same bytes as the stick there
        SensorManager sm = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(acc);
        openTools(true);
        v(R.id.ic_sensor).performClick();
        stick(R.id.rock02, 0, 0);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc)
                .setValues(new float[]{6f, 6f, 6f}).build());
        frame(drone, f -> u(f, 1) == 0xff && u(f, 3) == 0x7f);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc)
                .setValues(new float[]{0f, 0f, 9.8f}).build());
        frame(drone, f -> u(f, 1) == 0x80 && u(f, 3) == 0x80);
    }

    @Test
    public void trimsKeepClearOfTheFlags() throws Exception {
        View s2 = v(R.id.seekbar02), s3 = v(R.id.seekbar03);
        for (int i = 0; i < 40; i++) {
            tap(s2, s2.getWidth() - 1, s2.getHeight() / 2f);
            tap(s3, s3.getWidth() / 2f, s3.getHeight() - 1);
        }
        // throttle trim at its lowest is held at 0x3F; roll trim at its highest stays below 0x40
        frame(drone, f -> u(f, 5) == 0x3f && u(f, 7) == 0x3f);
        openTools(false);
        v(R.id.ic_flyspeed).performClick();
        expect(5, 0xbf);
        v(R.id.ic_cheacktools_state).performClick();
        v(R.id.ic_flynoheader).performClick();
        expect(7, 0xbf);
        v(R.id.ic_takeon).performClick();
        expect(7, 0xff);
    }
}
