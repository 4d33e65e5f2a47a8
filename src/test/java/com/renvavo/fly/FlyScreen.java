package com.renvavo.fly;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.logic.lgwifilib.LogicWiFi;
import com.renvavo.DroneProcess;
import com.renvavo.R;
import com.renvavo.activity.FlyContryActivity;
import com.renvavo.activity.MyApplication;
import com.renvavo.widget.MyTarckView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Test base (not a test): starts the drone stand-in and the flight screen without GPS for each
 * test; static helpers wait on the screen and on the control frames the drone gets.
 */
abstract class FlyScreen {
    DroneProcess drone;
    ActivityController<FlyContryActivity> ctl;
    FlyContryActivity activity;

    @Before
    public void setUp() throws Exception {
        drone = start();
        ctl = open(drone);
        activity = ctl.get();
    }

    @After
    public void tearDown() {
        ctl.pause().stop().destroy();
        drone.close();
    }

    View v(int id) {
        return activity.findViewById(id);
    }

    /** Slides the tool bar in; second: turns the tool switch to the second set. */
    void openTools(boolean second) {
        touch(v(R.id.touch_tools), MotionEvent.ACTION_DOWN, 5, 5);
        touch(v(R.id.touch_tools), MotionEvent.ACTION_UP, 5, 5);
        idleFor(500);
        if (second) {
            v(R.id.ic_cheacktools_state).performClick();
        }
    }

    static final long WAIT = 15000;

    /** Resets shared state, puts the phone on a strong Wi-Fi and starts the drone stand-in. */
    static DroneProcess start() throws Exception {
        LogicWiFi wifi = LogicWiFi.getInstance();
        wifi.StopPlay();
        wifi.StopRecord();
        wifi.Interface = null;
        wifi.EnableSendData = false;
        MyTarckView.Translate_Time = 3;
        FlyContryActivity.trackball = null;
        Context c = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setRssi(-50);
        shadowOf((WifiManager) c.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // Wi-Fi on: the system keeps this broadcast sticky, so a receiver gets it when registered.
        c.sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        return new DroneProcess();
    }

    /** Opens the flight screen and waits until the drone gets control frames. */
    static ActivityController<FlyContryActivity> open(DroneProcess drone) throws Exception {
        ActivityController<FlyContryActivity> ctl = Robolectric.buildActivity(FlyContryActivity.class).setup();
        frame(drone, f -> true);
        return ctl;
    }

    /** The app's sound pool (MyApplication keeps it private). */
    static ShadowSoundPool sounds() throws Exception {
        Field f = MyApplication.class.getDeclaredField("mSoundPool");
        f.setAccessible(true);
        return shadowOf((SoundPool) f.get(null));
    }

    /** The newest of at least five control frames received from now on. */
    static byte[] latest(DroneProcess drone) throws InterruptedException {
        drone.clear();
        if (!until(() -> drone.frames().size() >= 5)) {
            throw new AssertionError("no control frames");
        }
        List<byte[]> fs = drone.frames();
        return fs.get(fs.size() - 1);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static boolean until(BooleanSupplier c) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT;
        while (System.currentTimeMillis() < end) {
            idle();
            if (c.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * The first control frame received from now on that matches; fails when none comes. Frames
     * built just before may still arrive, so p must tell the new state from the old one.
     */
    static byte[] frame(DroneProcess drone, Predicate<byte[]> p) throws InterruptedException {
        drone.clear();
        byte[][] found = new byte[1][];
        if (!until(() -> {
            List<byte[]> fs = drone.frames();
            for (byte[] f : fs) {
                if (p.test(f)) {
                    found[0] = f;
                    return true;
                }
            }
            return false;
        })) {
            throw new AssertionError("no such control frame");
        }
        return found[0];
    }

    static int u(byte[] f, int i) {
        return f[i] & 0xff;
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    static void tap(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
    }
}
