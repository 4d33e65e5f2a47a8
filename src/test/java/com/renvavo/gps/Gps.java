/*
 * Builds a test world for FlyGPSActivity: a phone with location permission, an enabled GPS
 * provider holding a fix and compass sensors, plus a DroneProcess that records the frames the app
 * sends and injects replies. A test constructs it first, then calls open, then drives the drone
 * through record and reads back frames by command byte. The static helpers encode status and
 * position replies bit by bit in the layout the screen decodes. Because both the app and the drone
 * talk across threads, every wait polls in real time while idling the main looper.
 */
package com.renvavo.gps;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.logic.lgwifilib.LogicWiFi;
import com.renvavo.DroneProcess;
import com.renvavo.activity.FlyGPSActivity;
import com.renvavo.activity.MainActivity;
import com.renvavo.activity.MyApplication;
import com.renvavo.utils.DBUtils;
import com.renvavo.utils.DataUtils;
import com.renvavo.utils.MapManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the phone (location permission granted, GPS on with a fix, compass sensors), the
 * drone stand-in, and FlyGPSActivity opened on it. Phone and drone lie outside China, so the
 * GCJ-02 shift leaves their coordinates as they are.
 */
class Gps implements AutoCloseable {
    /**
     * Phone fix used for the last known location and simulated fixes; 0.0005° north of it is about
     * 55 m away.
     */
    static final double PHONE_LAT = 47.0, PHONE_LNG = 8.0;

    final Application app = RuntimeEnvironment.getApplication();
    final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    DroneProcess drone;
    ActivityController<FlyGPSActivity> controller;
    FlyGPSActivity activity;

    Gps() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(PHONE_LAT, PHONE_LNG));
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        // Statics that outlive a test in this JVM.
        MyApplication.startFlyTime = 0;
        MyApplication.stopFlyTime = 0;
        MyApplication.setFlyDateBean(null);
        MainActivity.isGps = false;
        MapManager.address = "";
        LogicWiFi.getInstance().StopPlay();
        LogicWiFi.getInstance().Interface = null;
        Field db = DBUtils.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        drone = new DroneProcess();
    }

    /** Opens the screen; with connectFirst the link is up before, as when MainActivity started it. */
    FlyGPSActivity open(boolean connectFirst) {
        if (connectFirst) {
            // Polls up to 5 s for IsConnect() to report 1, failing the test otherwise.
            LogicWiFi.getInstance().StartPlay(0, 0);
            until(() -> LogicWiFi.getInstance().IsConnect() == 1, 5000);
        }
        // setup() drives the activity through create, start and resume, and the idle that follows
        // runs what those callbacks posted.
        controller = Robolectric.buildActivity(FlyGPSActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    static Location location(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // Accuracy, wall time and elapsed-realtime nanos are all filled so the location carries
        // every stamp a fix normally has.
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return l;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (real time, main looper idled) until the condition holds. */
    static void until(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Idling before each check lets main-looper work posted by background threads run, so
            // the condition sees its effects; the loop sleeps 20 ms between checks and calls fail
            // once the deadline passes.
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met in " + millis + " ms");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    List<byte[]> frames(int cmd) {
        List<byte[]> out = new ArrayList<>();
        for (byte[] f : drone.frames()) {
            // Byte 1 is the command; its unsigned value is compared, so commands above 0x7F still
            // match, and one-byte frames are skipped.
            if (f.length > 1 && (f[1] & 0xff) == cmd) out.add(f);
        }
        return out;
    }

    byte[] last(int cmd) {
        List<byte[]> f = frames(cmd);
        // Throws if no frame of cmd has been seen yet.
        return f.get(f.size() - 1);
    }

    /** Waits for n more frames of cmd; returns the newest. */
    byte[] waitFrames(int cmd, int n) {
        // Counting from the current size makes this wait for new frames only, not ones already
        // sent.
        int start = frames(cmd).size();
        until(() -> frames(cmd).size() >= start + n, 5000);
        return last(cmd);
    }

    /** True when no frame of cmd arrives within millis (after those in flight). */
    boolean quiet(int cmd, long millis) throws InterruptedException {
        // The first 300 ms lets frames already in flight land, so they are not counted as late
        // arrivals in the measured window.
        Thread.sleep(300);
        idle();
        int n = frames(cmd).size();
        Thread.sleep(millis);
        idle();
        return frames(cmd).size() == n;
    }

    void record(byte[] rec) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Hex is uppercase, space-separated, with the trailing space trimmed, matching the text
        // the drone logs after "record sent ".
        for (byte b : rec) sb.append(String.format("%02X ", b & 0xff));
        String hex = sb.toString().trim();
        // Counting matching lines rather than checking for one lets the same record be sent
        // repeatedly; the 150 ms sleep and idle then give the app time to handle it.
        int before = countLines("record sent " + hex);
        drone.record(hex);
        until(() -> countLines("record sent " + hex) > before, 5000);
        Thread.sleep(150);
        idle();
    }

    private int countLines(String prefix) {
        int n = 0;
        for (String l : drone.lines()) if (l.startsWith(prefix)) n++;
        return n;
    }

    /** 0xA6 0x8B: battery 0..127, low state 0..3, satellites, GPS flag. */
    static byte[] status(int battery, int low, int sats, boolean gps) {
        // Battery 106 (0b1101010) puts its low six bits 42 into byte 8 as 0xA8 and its bit 6 into
        // byte 9; 31 satellites gives byte 11 0xE0 and byte 12 3.
        byte[] d = new byte[13];
        d[0] = (byte) 0xA6;
        d[1] = (byte) 0x8B;
        d[6] = (byte) (gps ? 0x40 : 0);
        d[8] = (byte) ((battery & 0x3f) << 2);
        d[9] = (byte) (((battery >> 6) & 1) | (low << 1));
        d[11] = (byte) ((sats & 7) << 5);
        d[12] = (byte) ((sats >> 3) & 3);
        return d;
    }

    /** 0xA6 0x8C: position, height m, distance m, speeds m/s. */
    static byte[] position(double lat, double lng, double height, double dist, double speedH, double speedV) {
        byte[] d = new byte[16];
        d[0] = (byte) 0xA6;
        d[1] = (byte) 0x8C;
        System.arraycopy(DataUtils.int2byte((int) Math.round(lng * 1e7)), 0, d, 3, 4);
        System.arraycopy(DataUtils.int2byte((int) Math.round(lat * 1e7)), 0, d, 7, 4);
        // Height is stored in decimetres offset by 1000 in 12 bits, distance in decimetres in 13
        // bits split across bytes 12 to 14, horizontal speed in 7 bits above the distance's top
        // bit, and vertical speed as a signed byte; -100 m gives alt 0, 819.1 m gives 8191, 12.7
        // gives 127 and -12.8 gives -128, the ends of each range.
        int alt = (int) Math.round(height * 10) + 1000;
        int dst = (int) Math.round(dist * 10);
        d[11] = (byte) alt;
        d[12] = (byte) (((alt >> 8) & 0xf) | ((dst & 0xf) << 4));
        d[13] = (byte) (dst >> 4);
        d[14] = (byte) (((dst >> 12) & 1) | ((int) Math.round(speedH * 10) << 1));
        d[15] = (byte) Math.round(speedV * 10);
        return d;
    }

    static byte[] reply(int kind, int state) {
        return new byte[]{(byte) 0xA6, (byte) kind, 0, (byte) state};
    }

    /** XOR of bytes 1..n-2 equals the last byte. */
    static boolean checksumOk(byte[] f) {
        byte x = 0;
        // Byte 0, the 0xA6 header, is left out of the XOR.
        for (int i = 1; i < f.length - 1; i++) x ^= f[i];
        return x == f[f.length - 1];
    }

    View view(int id) {
        return activity.findViewById(id);
    }

    void click(int id) {
        view(id).performClick();
        idle();
    }

    static Object field(Object o, String name) {
        try {
            // getDeclaredField looks only at the runtime class itself, not its superclasses.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    MapManager map() {
        return (MapManager) field(activity, "mapManager");
    }

    @Override
    public void close() {
        // The activity is destroyed only if the test has not already done so, and before the link
        // is stopped.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        LogicWiFi.getInstance().StopPlay();
        LogicWiFi.getInstance().Interface = null;
        drone.close();
    }
}
