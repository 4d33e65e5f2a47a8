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

/** The rules the control frame rests on: stick and tilt ranges, trim ends beside the flag bits, checksum. */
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
        SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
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

    /** Taps each trim bar n times: on its minus image where minus[i], else on its plus image. */
    void trims(int n, boolean... minus) {
        int[] ids = {R.id.seekbar01, R.id.seekbar02, R.id.seekbar03};
        for (int k = 0; k < n; k++) {
            for (int i = 0; i < 3; i++) {
                View s = v(ids[i]);
                if (i < 2) {
                    tap(s, minus[i] ? 1 : s.getWidth() - 1, s.getHeight() / 2f);
                } else {
                    tap(s, s.getWidth() / 2f, minus[i] ? s.getHeight() - 1 : 1);
                }
            }
        }
    }

    @Test
    public void trimsReachTheirEndsClearOfTheFlags() throws Exception {
        // Each end sends the trim farthest from the centre 0x20: roll and pitch at their lowest
        // and throttle at its highest send 0x1F, the other ends 0x3F, below the flag bits.
        trims(40, true, true, false);
        frame(drone, f -> u(f, 5) == 0x1f && u(f, 6) == 0x1f && u(f, 7) == 0x1f);
        trims(70, false, false, true);
        frame(drone, f -> u(f, 5) == 0x3f && u(f, 6) == 0x3f && u(f, 7) == 0x3f);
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
