package com.renvavo.fly;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.logic.lgwifilib.LogicWiFi;
import com.renvavo.R;
import com.renvavo.activity.FilesActivity;
import com.renvavo.activity.FlyVRActivity;
import com.renvavo.activity.MyApplication;
import com.renvavo.widget.MyTarckView;
import com.renvavo.widget.WaveView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.nio.file.Files;

/** The flight screen without GPS, tried as a user would, against the drone stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FlyContryScreenTest extends FlyScreen {
    @Test
    public void connect() throws Exception {
        ImageView wifi = (ImageView) v(R.id.wifistate);
        // A ColorDrawable background on the picture view marks that stream pictures have been
        // drawn; until repeats the check, idling the main looper each time, for up to WAIT (15 s).
        assertTrue(until(() -> v(R.id.glview01).getBackground() instanceof ColorDrawable));
        // With the RSSI of -50 that start() sets, the signal icon is expected at level 4.
        assertEquals(4, wifi.getDrawable().getLevel());
        // Centred sticks and trims: bytes 0 to 3 at 0x80, bytes 4 to 7 at 0x20, byte 8 zero. The
        // last byte is 0x55 plus the XOR of the first nine; four 0x80 and four 0x20 cancel to 0,
        // leaving 0x55.
        assertArrayEquals(new byte[]{(byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0x80, 0x20, 0x20, 0x20, 0x20, 0, 0x55},
                frame(drone, f -> true));
        drone.clear();
        Thread.sleep(2000);
        // Counted over two seconds of real time, the bounds allow a send rate from 7.5 to 30
        // frames a second.
        int n = drone.frames().size();
        assertTrue("frames in 2 s: " + n, n >= 15 && n <= 60);

        View r1 = v(R.id.rock01);
        // Holding the left stick at its top centre drives byte 0 to 0xff. The trim taps land on
        // seekbar01's left end, seekbar02's right end and seekbar03's top, setting bytes 5, 6 and
        // 7 to 1, 1 and 0x21.
        touch(r1, MotionEvent.ACTION_DOWN, r1.getWidth() / 2f, 0);
        View s1 = v(R.id.seekbar01), s2 = v(R.id.seekbar02), s3 = v(R.id.seekbar03);
        tap(s1, 1, s1.getHeight() / 2f);
        tap(s2, s2.getWidth() - 1, s2.getHeight() / 2f);
        tap(s3, s3.getWidth() / 2f, 1);
        // Checksum trace: 0xff^0x80^0x80^0x80 is 0x7f, ^0x20 gives 0x5f, ^1 twice leaves 0x5f,
        // ^0x21 gives 0x7e, ^0 keeps it, and 0x55 + 0x7e is 0xd3.
        assertArrayEquals(new byte[]{(byte) 0xff, (byte) 0x80, (byte) 0x80, (byte) 0x80, 0x20, 1, 1, 0x21, 0, (byte) 0xd3},
                frame(drone, x -> u(x, 0) == 0xff));
        touch(r1, MotionEvent.ACTION_UP, r1.getWidth() / 2f, 0);
        // Lifting the finger returns byte 0 to 0x80; waiting for that frame keeps stick frames out
        // of the checks that follow.
        frame(drone, x -> u(x, 0) == 0x80);

        // Losing the link ends the recording and the control frames.
        v(R.id.ic_takepv_state).performClick();
        // The photo/video switch was clicked first, so this click starts a recording instead of
        // taking a photo.
        v(R.id.ic_takebtn).performClick();
        assertEquals(1, LogicWiFi.getInstance().RecordState());
        drone.close();
        // until allows up to 15 s for the screen to notice the closed link.
        assertTrue(until(() -> LogicWiFi.getInstance().RecordState() == 0 && wifi.getDrawable().getLevel() == 0));
        assertEquals(View.GONE, v(R.id.tv_rectime).getVisibility());
        assertFalse(LogicWiFi.getInstance().EnableSendData);
    }

    @Test
    public void buttons() throws Exception {
        ImageView cover = (ImageView) v(R.id.iv_view);
        // A tap anywhere on the cover image hides it.
        tap(cover, 10, 10);
        assertEquals(View.GONE, cover.getVisibility());
        View tools = v(R.id.tools_layout);
        openTools(false);
        // The bar slides left by 9.8% of the screen width, truncated to an int: with a width of
        // 1080 that is 105.84, giving -105, within the 0.5 tolerance.
        assertEquals(-(int) (MyApplication.width * 0.098), tools.getTranslationX(), 0.5);
        assertEquals(View.GONE, v(R.id.ic_flymore).getVisibility());

        // take-off (byte 7 bit 6), stop and calibrate (byte 8 bits 4 and 5): each held for 1 s
        int[][] pulses = {{R.id.ic_takeon, 7, 0x40}, {R.id.ic_stop, 8, 0x10}, {R.id.ic_flyajust, 8, 0x20}};
        for (int[] p : pulses) {
            v(p[0]).performClick();
            // Per pulse: wait for the bit, advance the looper 900 ms and check that the newest
            // real-time frames still carry it. Then 100 ms more lets the one-second timer end,
            // after which a frame without the bit must arrive.
            frame(drone, f -> (f[p[1]] & p[2]) != 0);
            idleFor(900);
            assertNotEquals(0, latest(drone)[p[1]] & p[2]);
            idleFor(100);
            frame(drone, f -> (f[p[1]] & p[2]) == 0);
        }
        // two take-off presses within the second: each pulse still ends after its second
        v(R.id.ic_takeon).performClick();
        v(R.id.ic_takeon).performClick();
        idleFor(1000);
        // Besides take-off's bit, the frame must also have byte 8's 0x08 bit clear.
        frame(drone, f -> (f[7] & 0x40) == 0 && (f[8] & 0x08) == 0);
        // speed high / low: byte 5 bit 7, with its sounds
        sounds().clearPlayed();
        v(R.id.ic_flyspeed).performClick();
        frame(drone, f -> (f[5] & 0x80) != 0);
        assertTrue(sounds().wasResourcePlayed(R.raw.speed_h));
        v(R.id.ic_flyspeed).performClick();
        frame(drone, f -> (f[5] & 0x80) == 0);
        assertTrue(sounds().wasResourcePlayed(R.raw.speed_l));

        // the tool switch swaps the three tools
        v(R.id.ic_cheacktools_state).performClick();
        // After the switch, the first set (speed, calibrate, VR) is hidden and the second (sensor,
        // track, headless) is shown.
        for (int id : new int[]{R.id.ic_flyspeed, R.id.ic_flyajust, R.id.ic_flyvr}) {
            assertEquals(View.GONE, v(id).getVisibility());
        }
        for (int id : new int[]{R.id.ic_sensor, R.id.ic_track, R.id.ic_flynoheader}) {
            assertEquals(View.VISIBLE, v(id).getVisibility());
        }
        // headless: byte 7 bit 7 on, then off
        v(R.id.ic_flynoheader).performClick();
        frame(drone, f -> (f[7] & 0x80) != 0);
        v(R.id.ic_flynoheader).performClick();
        frame(drone, f -> (f[7] & 0x80) == 0);

        // a touch on the free screen slides the tools out again
        touch(v(R.id.touch_toolsclose), MotionEvent.ACTION_UP, 50, 50);
        idleFor(500);
        // A translation of 0 is the bar's rest position from before openTools.
        assertEquals(0, tools.getTranslationX(), 0.5);
        assertEquals(View.VISIBLE, v(R.id.ic_flymore).getVisibility());

        // the mode button stops phone control, and again restarts it
        v(R.id.ic_contrmode).performClick();
        assertEquals(View.INVISIBLE, v(R.id.layout_controseek).getVisibility());
        // The sleep lets frames built before the click arrive before clear, so the 500 ms window
        // after it sees only what the screen sends now.
        Thread.sleep(300);
        drone.clear();
        Thread.sleep(500);
        assertEquals(0, drone.frames().size());
        // and stays off after a visit to another screen
        v(R.id.ic_flyfolder).performClick();
        // The folder click starts another activity; pause, stop, restart and resume replay leaving
        // for it and coming back, which must not turn phone control back on.
        ctl.pause().stop().restart().resume();
        Thread.sleep(300);
        drone.clear();
        Thread.sleep(500);
        assertEquals(0, drone.frames().size());
        v(R.id.ic_contrmode).performClick();
        assertEquals(View.VISIBLE, v(R.id.layout_controseek).getVisibility());
        // Any frame here proves that sending resumed after the second mode click.
        frame(drone, f -> true);
    }

    @Test
    public void photo() throws Exception {
        // Waits for stream pictures and for the drone to report its SD card online before the
        // shot.
        assertTrue(until(() -> v(R.id.glview01).getBackground() instanceof ColorDrawable));
        assertTrue(until(() -> LogicWiFi.getInstance().SdOnLine()));
        sounds().clearPlayed();
        v(R.id.ic_takebtn).performClick();
        // Exactly one .jpg must appear in the app's Pictures directory; 0xFF 0xD8 is the JPEG
        // start-of-image marker.
        File[] jpg = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles((d, n) -> n.endsWith(".jpg"));
        assertEquals(1, jpg.length);
        byte[] b = Files.readAllBytes(jpg[0].toPath());
        assertEquals(0xff, b[0] & 0xff);
        assertEquals(0xd8, b[1] & 0xff);
        assertTrue(sounds().wasResourcePlayed(R.raw.takephoto));
        // The iv_p flash shows right after the shot and hides after 100 ms of looper time.
        assertEquals(View.VISIBLE, v(R.id.iv_p).getVisibility());
        idleFor(100);
        assertEquals(View.GONE, v(R.id.iv_p).getVisibility());
        // A further 400 ms of looper time passes before the MediaStore check, which then polls for
        // the insert.
        idleFor(400);
        assertTrue(until(() -> inserted(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, jpg[0].getName())));
        assertTrue(drone.waitFor("command: SD photo 1", WAIT));
    }

    /**
     * Scans the insert statements that the shadow content resolver recorded and returns true for
     * the first whose uri matches and whose DISPLAY_NAME equals name. Returns false when none
     * matches, including when nothing was inserted.
     */
    boolean inserted(android.net.Uri uri, String name) {
        ShadowContentResolver r = shadowOf(activity.getContentResolver());
        for (ShadowContentResolver.InsertStatement st : r.getInsertStatements()) {
            if (st.getUri().equals(uri) && name.equals(st.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void video() throws Exception {
        LogicWiFi wifi = LogicWiFi.getInstance();
        TextView time = (TextView) v(R.id.tv_rectime);
        v(R.id.ic_takepv_state).performClick();
        sounds().clearPlayed();
        // The switch was clicked first, so this click starts recording, selects the button and
        // plays the start sound.
        v(R.id.ic_takebtn).performClick();
        assertEquals(1, wifi.RecordState());
        assertTrue(v(R.id.ic_takebtn).isSelected());
        assertTrue(sounds().wasResourcePlayed(R.raw.takevideo_on));
        // During the real-time poll the time label appears and counts up to 00:01.
        assertTrue(until(() -> time.getVisibility() == View.VISIBLE && "00:01".equals(time.getText().toString())));
        v(R.id.ic_takebtn).performClick();
        assertEquals(0, wifi.RecordState());
        assertEquals(View.GONE, time.getVisibility());
        assertTrue(sounds().wasResourcePlayed(R.raw.takevideo_off));
        File[] mp4 = activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES).listFiles((d, n) -> n.endsWith(".mp4"));
        assertEquals(1, mp4.length);
        byte[] b = Files.readAllBytes(mp4[0].toPath());
        // the stand-in's container: header (11 bytes), the encoder's size record (25), then frames
        assertEquals("LGREC1", new String(b, 0, 6, "US-ASCII"));
        // More than 14 bytes must follow the 36-byte prefix, and the first frame record starts
        // with 'F' at offset 36 = 11 + 25.
        assertTrue(b.length > 36 + 14);
        assertEquals('F', b[36]);
        idleFor(500);
        assertTrue(until(() -> inserted(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mp4[0].getName())));

        // switching back to photo ends a running recording
        v(R.id.ic_takebtn).performClick();
        assertEquals(1, wifi.RecordState());
        v(R.id.ic_takepv_state).performClick();
        assertEquals(0, wifi.RecordState());
        assertFalse(v(R.id.ic_takebtn).isSelected());
    }

    @Test
    public void track() throws Exception {
        openTools(true);
        v(R.id.ic_track).performClick();
        idleFor(100);
        assertEquals(View.VISIBLE, v(R.id.mytrackview).getVisibility());
        // Track mode replaces the right stick with the track view.
        assertEquals(View.GONE, v(R.id.rock02).getVisibility());
        MyTarckView t = (MyTarckView) v(R.id.mytrackview);
        float y = t.getHeight() / 2f;
        // A drag at mid-height from x = 10 to 10 px short of the right edge draws a rightward
        // track for the ball to follow.
        touch(t, MotionEvent.ACTION_DOWN, 10, y);
        touch(t, MotionEvent.ACTION_MOVE, t.getWidth() - 10, y);
        touch(t, MotionEvent.ACTION_UP, t.getWidth() - 10, y);
        View ball = v(R.id.ic_trackball);
        assertEquals(View.VISIBLE, ball.getVisibility());
        float x0 = ball.getX();
        // going right: byte 3 from the track's X (127 -> 0xFE), byte 1 still
        frame(drone, f -> u(f, 3) == 0xfe && u(f, 1) == 0x80);
        // As it follows the track, the ball must move more than 30 px right of where it started.
        assertTrue(until(() -> ball.getX() > x0 + 30));

        ImageView pace = (ImageView) v(R.id.trackspeedbg);
        // Three adds then three subs from level 0 give 1, 2, then 2 (the top), then 1, 0, then 0
        // (the bottom). Translate_Time is (level+1)*3, so 6, 9, 9, 6, 3, 3, starting from the 3
        // that start() sets.
        int[] levels = {1, 2, 2, 1, 0, 0};
        for (int i = 0; i < levels.length; i++) {
            v(i < 3 ? R.id.ic_trackspeedadd : R.id.ic_trackspeedsub).performClick();
            assertEquals(levels[i], pace.getDrawable().getLevel());
            assertEquals((levels[i] + 1) * 3, MyTarckView.Translate_Time);
        }

        v(R.id.ic_trackeyes).performClick();
        assertEquals(View.VISIBLE, v(R.id.iv_closeeyebg).getVisibility());
        v(R.id.ic_trackeyes).performClick();
        assertEquals(View.GONE, v(R.id.iv_closeeyebg).getVisibility());

        // The first back click only leaves track mode and brings rock02 back; the second finishes
        // the screen.
        v(R.id.ic_flyback).performClick();
        assertEquals(View.GONE, t.getVisibility());
        assertEquals(View.VISIBLE, v(R.id.rock02).getVisibility());
        assertFalse(activity.isFinishing());
        v(R.id.ic_flyback).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gravity() throws Exception {
        SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // A shadow accelerometer is added so that sensor mode has a sensor to send events from.
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(acc);
        WaveView wave = (WaveView) v(R.id.waveview);
        openTools(true);
        v(R.id.ic_sensor).performClick();
        View r2 = v(R.id.rock02);
        // Holding the right stick's centre while sensor mode is on starts the wave view.
        touch(r2, MotionEvent.ACTION_DOWN, r2.getWidth() / 2f, r2.getHeight() / 2f);
        assertTrue(wave.mIsRunning);
        // right edge and top edge tilted down, beyond full deflection
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc)
                .setValues(new float[]{-6f, -6f, 6f}).build());
        // Tilt beyond full deflection ends at the range limits: byte 1 at 0x7f and byte 3 at 0xff.
        frame(drone, f -> u(f, 1) == 0x7f && u(f, 3) == 0xff);
        v(R.id.ic_sensor).performClick();
        assertFalse(wave.mIsRunning);
        // Turning sensor mode off stops the wave and centres both tilt-driven bytes, even with the
        // finger still down.
        frame(drone, f -> u(f, 1) == 0x80 && u(f, 3) == 0x80);
        assertFalse(shadowOf(sm).hasListener(null));
    }

    @Test
    public void folder() {
        // Only the started intent is checked; FilesActivity itself is not built.
        v(R.id.ic_flyfolder).performClick();
        assertEquals(FilesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vr() throws Exception {
        // VR is in the first tool set, hence openTools(false).
        openTools(false);
        v(R.id.ic_flyvr).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FlyVRActivity.class.getName(), intent.getComponent().getClassName());
        // Pausing before the VR screen is built and stopping after follows Android's order when
        // one activity covers another.
        ctl.pause();
        ActivityController<FlyVRActivity> vr = Robolectric.buildActivity(FlyVRActivity.class, intent).setup();
        ctl.stop();
        FlyVRActivity vrActivity = vr.get();
        for (int id : new int[]{R.id.lgview_left, R.id.lgview_right}) {
            // Both eye views must show stream pictures.
            assertTrue(until(() -> vrActivity.findViewById(id).getBackground() instanceof ColorDrawable));
        }
        for (int id : new int[]{R.id.wifistate, R.id.wifistate_right}) {
            assertTrue(until(() -> ((ImageView) vrActivity.findViewById(id)).getDrawable().getLevel() == 4));
        }
        // Opened from this screen, both halves hide the GPS icon, the satellite count and the
        // battery.
        for (int id : new int[]{R.id.iv_gps, R.id.tv_gpsnum, R.id.ic_battery, R.id.iv_gps_right, R.id.tv_gpsnum_right, R.id.ic_battery_right}) {
            assertEquals(View.GONE, vrActivity.findViewById(id).getVisibility());
        }
        vrActivity.findViewById(R.id.ic_back_right).performClick();
        assertTrue(vrActivity.isFinishing());
        // Return order: VR paused, flight screen restarted and resumed, then VR stopped and
        // destroyed.
        vr.pause();
        ctl.restart().resume();
        vr.stop().destroy();
        // back on the flight screen, the picture and the control frames go on
        View gl = v(R.id.glview01);
        // Resetting to the static background means the ColorDrawable check below proves that
        // pictures arrive again after the return.
        gl.setBackgroundResource(R.drawable.flybg);
        assertTrue(until(() -> gl.getBackground() instanceof ColorDrawable));
        frame(drone, f -> true);
    }
}
