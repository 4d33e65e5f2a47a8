package com.renvavo.gps;

import static com.renvavo.gps.Gps.field;
import static com.renvavo.gps.Gps.idle;
import static com.renvavo.gps.Gps.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.*;
import com.logic.lgwifilib.LogicWiFi;
import com.logic.utils.FileManager;
import com.renvavo.DroneProcess;
import com.renvavo.R;
import com.renvavo.activity.FlightDatasActivity;
import com.renvavo.activity.FlyDatasSettingActivity;
import com.renvavo.activity.FlyGPSActivity;
import com.renvavo.activity.MainActivity;
import com.renvavo.activity.MyApplication;
import com.renvavo.mode.UserDataBean;
import com.renvavo.utils.DBUtils;
import com.renvavo.utils.DataUtils;
import com.renvavo.utils.MapFixUtil;
import com.renvavo.utils.MapManager;
import com.renvavo.widget.RadarScanView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The GPS flight screen, each part through its activities and the drone stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FlyGpsScreenTest {
    /**
     * From latitude 47, 0.00003 degrees is about 3.3 m and 0.0005 about 55.6 m (one degree of
     * latitude is about 111.2 km). NEAR_LAT is therefore under the ten-metre follow start, and
     * FAR_LAT is beyond 30 m.
     */
    private static final double NEAR_LAT = 47.00003, FAR_LAT = 47.0005, LNG = Gps.PHONE_LNG;
    private Gps gps;

    @Before
    public void setUp() throws Exception {
        gps = new Gps();
    }

    @After
    public void tearDown() {
        gps.close();
    }

    private String text(int id) {
        return ((TextView) gps.view(id)).getText().toString();
    }

    private int visibility(int id) {
        return gps.view(id).getVisibility();
    }

    @Test
    public void connectSendsHoverAndSettingsUntilAnswered() throws Exception {
        gps.open(false);
        byte[] hover = gps.waitFrames(0x01, 10);
        assertEquals(14, hover.length);
        assertEquals((byte) 0xA5, hover[0]);
        assertTrue((hover[10] & 0x10) != 0);
        assertTrue(Gps.checksumOk(hover));
        byte[] s = gps.waitFrames(0x0A, 3);
        assertEquals(19, s.length);
        assertEquals(30, s[15] & 0xff); // return altitude 30
        // The distance limit is split over two bytes: its low six bits sit in bits 2 to 7 of byte
        // 16 and the rest in the low six bits of byte 17. For 30, byte 16 is 30<<2 = 120 and byte
        // 17 is 0.
        assertEquals(30, ((s[16] & 0xff) >> 2) | ((s[17] & 0x3f) << 6)); // distance limit 30
        // Reply 0x8A answers the settings: settings frames must then stay away for 500 ms while
        // hover frames keep coming.
        gps.record(Gps.reply(0x8A, 0));
        assertTrue(gps.quiet(0x0A, 500));
        assertFalse(gps.quiet(0x01, 300));
    }

    @Test
    public void telemetrySetsBatterySatellitesWarningAndPosition() throws Exception {
        gps.open(true);
        // The first status argument reaches the battery icon's level and the third the satellite
        // count.
        gps.record(Gps.status(100, 0, 11, true));
        until(() -> text(R.id.tv_gpsnum).equals("11"), 3000);
        assertEquals(100, ((ImageView) gps.view(R.id.ic_battery)).getDrawable().getLevel());
        assertEquals(View.GONE, visibility(R.id.lowbatterytips));

        gps.record(Gps.status(20, 1, 11, true));
        TextView tips = (TextView) gps.view(R.id.lowbatterytips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        int first = tips.getCurrentTextColor();
        // The warning's text colour changes over time; until polls up to 3 s for the first change.
        until(() -> tips.getCurrentTextColor() != first, 3000); // blinks
        // While the warning shows, follow is refused, so the tool layout stays visible.
        gps.click(R.id.ic_follow); // blocked
        assertEquals(View.VISIBLE, visibility(R.id.gpstools_layout));
        gps.record(Gps.status(90, 0, 11, true));
        assertEquals(View.GONE, tips.getVisibility());

        // Altitude, distance and both speeds show one decimal with units; the follow distance
        // shows whole metres, 55, in green.
        gps.record(Gps.position(FAR_LAT, LNG, 25, 55.6, 1.5, -0.5));
        assertEquals("25.0m", text(R.id.tv_height));
        assertEquals("55.6m", text(R.id.tv_julitop));
        assertEquals("1.5m/s", text(R.id.tv_speedH));
        assertEquals("-0.5m/s", text(R.id.tv_speedV));
        assertEquals(FAR_LAT, Double.parseDouble(text(R.id.tv_latitude)), 1e-4);
        assertEquals(Gps.PHONE_LNG, Double.parseDouble(text(R.id.tv_longitude)), 1e-4);
        Marker fly = (Marker) field(gps.map(), "flymarker");
        assertEquals(FAR_LAT, fly.getPosition().latitude, 1e-5);
        assertEquals("55", text(R.id.tv_followlenght));
        assertEquals(Color.GREEN, ((TextView) gps.view(R.id.tv_followlenght)).getCurrentTextColor());
    }

    @Test
    public void reportsAndFramesFromTheCameraLibraryThreadReachTheScreen() throws Exception {
        FlyGPSActivity a = gps.open(true);
        LogicWiFi wifi = LogicWiFi.getInstance();
        wifi.Interface = null; // from here on the test calls the screen as the library does, from its own thread
        View gl = gps.view(R.id.glview01);
        gl.setBackgroundResource(R.drawable.flybg);
        idle();
        // Both records carry the key id the library reports.
        LogicWiFi.lgRecvInFo status = new LogicWiFi.lgRecvInFo(), position = new LogicWiFi.lgRecvInFo();
        status.KeyId = position.KeyId = wifi.getSerialNFCDataKid();
        status.Data = Gps.status(80, 0, 7, true);
        position.Data = Gps.position(FAR_LAT, LNG, 12, 30, 2, 0);
        LogicWiFi.lgFrameInFo frame = new LogicWiFi.lgFrameInFo();
        // A 4 x 4 frame with 48 bytes, 3 per pixel.
        frame.Width = 4;
        frame.Height = 4;
        Throwable[] failed = new Throwable[1];
        // Errors on the library thread are kept in failed, because an exception on another thread
        // would not fail the test; join waits for both callbacks to return.
        Thread library = new Thread(() -> {
            try {
                a.CallbackParameters(new LogicWiFi.lgRecvInFo[]{status, position});
                a.CallbackStream(frame, new byte[48]);
            } catch (Throwable e) {
                failed[0] = e;
            }
        });
        library.start();
        library.join();
        assertNull(failed[0]);
        // UI updates posted from that thread run only when the main looper idles.
        idle();
        assertEquals("7", text(R.id.tv_gpsnum));
        assertEquals("12.0m", text(R.id.tv_height));
        assertTrue(gl.getBackground() instanceof ColorDrawable);
    }

    @Test
    public void mapFollowsPhoneZoomsSwapsShowsRadarAndCompass() throws Exception {
        gps.open(true);
        MapManager map = gps.map();
        GoogleMap gm = map.googleMap;
        // Before any simulated fix, my-location is the helper's starting phone position.
        assertEquals(Gps.PHONE_LAT, ((Location) field(gm, "myLocation")).getLatitude(), 1e-9);
        // A new fix moves both the camera target and my-location, at zoom 16.
        shadowOf(gps.lm).simulateLocation(Gps.location(47.001, 8.001));
        idle();
        assertEquals(47.001, ((LatLng) field(gm, "target")).latitude, 1e-9);
        assertEquals(47.001, ((Location) field(gm, "myLocation")).getLatitude(), 1e-9);
        assertEquals(16f, (float) field(gm, "zoom"), 0);
        // One second of looper time passes before the next fix, which must centre the map on the
        // phone again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        shadowOf(gps.lm).simulateLocation(Gps.location(Gps.PHONE_LAT, Gps.PHONE_LNG));
        idle();
        assertEquals(Gps.PHONE_LAT, ((LatLng) field(gm, "target")).latitude, 1e-9);

        gps.click(R.id.zoom_up);
        gps.click(R.id.zoom_up);
        assertEquals(17f, (float) field(gm, "zoom"), 0);

        View mapView = gps.view(R.id.mapView);
        int small = mapView.getLayoutParams().width;
        // changeView swaps the layout params of the map and picture views; a second click restores
        // the map's small width.
        gps.click(R.id.changeView);
        assertEquals(field(gps.activity, "mapViewParams1"), gps.view(R.id.glview01).getLayoutParams());
        assertEquals(field(gps.activity, "glview01Params1"), mapView.getLayoutParams());
        gps.click(R.id.changeView);
        assertEquals(small, mapView.getLayoutParams().width);

        // A drone about 55 m north gives the radar a point.
        gps.record(Gps.position(FAR_LAT, LNG, 10, 55, 0, 0));
        gps.click(R.id.leida);
        assertEquals(View.VISIBLE, visibility(R.id.radarlayout));
        assertEquals(View.GONE, mapView.getVisibility());
        RadarScanView radar = (RadarScanView) gps.view(R.id.radarscanview);
        until(() -> (boolean) field(radar, "hasPoint"), 3000);
        assertEquals(0f, (float) field(radar, "pointBearing"), 1f); // north of the phone
        assertEquals(1f, (float) field(radar, "pointScale"), 0); // beyond 30 m: on the rim
        // Tapping the radar closes it and shows the map again.
        gps.click(R.id.radarlayout);
        assertEquals(View.GONE, visibility(R.id.radarlayout));
        assertEquals(View.VISIBLE, mapView.getVisibility());

        SensorManager sm = (SensorManager) gps.app.getSystemService(Context.SENSOR_SERVICE);
        Sensor acc = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor mag = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[]{0, 0, 9.81f}).build());
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(mag, new float[]{30, 0, -40}).build()); // North lies to the phone's right, so the needle turns right.
        assertEquals(90f, gps.view(R.id.ic_compsensor).getRotation(), 0.5f);
    }

    @Test
    public void followStartsFromTenMetresSendsPhonePositionAndStops() throws Exception {
        gps.open(true);
        gps.click(R.id.ic_follow);
        assertEquals(View.GONE, visibility(R.id.gpstools_layout));
        assertEquals(View.VISIBLE, visibility(R.id.follow_tips1));
        // A drone about 3 m away is refused: the start button stays, and no follow frames come for
        // 400 ms.
        gps.record(Gps.position(NEAR_LAT, LNG, 5, 3, 0, 0));
        gps.click(R.id.ic_flystart);
        assertEquals(View.VISIBLE, visibility(R.id.ic_flystart));
        assertTrue(gps.quiet(0x02, 400));
        // At about 55 m, start is accepted and the stop button shows.
        gps.record(Gps.position(FAR_LAT, LNG, 5, 55, 0, 0));
        gps.click(R.id.ic_flystart);
        assertEquals(View.VISIBLE, visibility(R.id.ic_flystop));
        long t0 = System.currentTimeMillis();
        byte[] f = gps.waitFrames(0x02, 5);
        assertTrue(System.currentTimeMillis() - t0 > 600); // every 200 ms
        assertEquals(12, f.length);
        assertTrue(Gps.checksumOk(f));
        // Bytes 3 to 6 and 7 to 10 carry longitude and latitude times 10^7: 8.0 gives 80000000 and
        // 47.0 gives 470000000.
        assertEquals(80000000, DataUtils.byte2int(new byte[]{f[3], f[4], f[5], f[6]}));
        assertEquals(470000000, DataUtils.byte2int(new byte[]{f[7], f[8], f[9], f[10]}));
        gps.click(R.id.ic_flystop);
        // Stop ends follow frames within 600 ms and brings the start button back.
        assertTrue(gps.quiet(0x02, 600));
        assertEquals(View.VISIBLE, visibility(R.id.ic_flystart));
    }

    @Test
    public void surroundSendsUntilAcceptedAndStops() throws Exception {
        gps.open(true);
        gps.record(Gps.position(FAR_LAT, LNG, 5, 55, 0, 0));
        gps.click(R.id.ic_surround);
        assertEquals(View.VISIBLE, visibility(R.id.ic_surroundlayout));
        ((Switch) gps.view(R.id.sw_oran)).setChecked(true); // anticlockwise
        gps.click(R.id.ic_flystart);
        byte[] f = gps.waitFrames(0x03, 3);
        assertEquals(16, f.length);
        // (byte) 0xCE is -50 as a signed byte, so -5.0 m/s means 0.1 m/s per unit.
        assertEquals((byte) 0xCE, f[11]); // -5.0 m/s
        assertTrue(Gps.checksumOk(f));
        assertTrue(gps.quiet(0x01, 300)); // hover paused
        // Reply 0x83 with 1 accepts surround: its frames stop, hover resumes, and bit 0x40 of byte
        // 11 is pulsed.
        gps.record(Gps.reply(0x83, 1));
        assertTrue(gps.quiet(0x03, 500));
        byte[] hover = gps.waitFrames(0x01, 3);
        assertTrue((hover[11] & 0x40) != 0); // surround bit pulsed

        // Stop and a second start send surround frames again, and a final stop ends them.
        gps.click(R.id.ic_flystop);
        gps.click(R.id.ic_flystart);
        gps.waitFrames(0x03, 2);
        gps.click(R.id.ic_flystop);
        assertTrue(gps.quiet(0x03, 500));
    }

    /**
     * Dispatches a down and, 50 ms later, an up at one point, then idles so that work posted by
     * the touch runs before the caller checks.
     */
    private void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void waypointsAddWithinLimitSendUntilAcceptedStopHideShow() throws Exception {
        gps.open(true);
        // Drone and phone are put at the same point before waypoints are placed.
        gps.record(Gps.position(Gps.PHONE_LAT, LNG, 5, 0, 0, 0));
        shadowOf(gps.lm).simulateLocation(Gps.location(Gps.PHONE_LAT, Gps.PHONE_LNG));
        gps.click(R.id.ic_assign);
        assertEquals(View.VISIBLE, visibility(R.id.assignlayout));
        MapView mapView = (MapView) gps.view(R.id.mapView);
        // Taps need a laid-out map; until waits up to 3 s for a width over 100 px.
        until(() -> mapView.getWidth() > 100, 3000);
        float cx = mapView.getWidth() / 2f, cy = mapView.getHeight() / 2f;

        // A tap near the right edge is far beyond 30 m: it shows a toast naming the limit and adds
        // no waypoint.
        tap(mapView, cx + mapView.getWidth() / 2f - 2, cy); // far beyond 30 m
        assertTrue(ShadowToast.getTextOfLatestToast().contains("30"));
        assertEquals(0, gps.map().getAssignCounts());

        // Six pixels right of centre is within range and adds one waypoint. The route holds the
        // start and the waypoint, hence 2 polyline points, and the label shows their distance in
        // whole metres.
        tap(mapView, cx + 6, cy);
        assertEquals(1, gps.map().getAssignCounts());
        List<LatLng> route = gps.map().getAssignLatlngs();
        int metres = (int) MapFixUtil.calculateLineDistance(route.get(0), route.get(1));
        assertTrue(metres > 0 && metres <= 30);
        assertEquals("1", text(R.id.assigncount));
        assertEquals(metres + " m", text(R.id.assignjuli));
        assertNotNull(field(gps.map(), "addMark"));
        assertEquals(2, ((PolylineOptions) ((Map<?, ?>) field(gps.map().googleMap, "polylines"))
                .values().iterator().next()).getPoints().size());

        // Start shows the tips and sends waypoint frames until reply 0x84 accepts them; hover
        // frames then pulse bit 0x80.
        gps.click(R.id.ic_flystart);
        assertEquals(View.VISIBLE, visibility(R.id.assignlayoutips));
        byte[] f = gps.waitFrames(0x04, 3);
        assertEquals(16, f.length);
        assertTrue(Gps.checksumOk(f));
        assertEquals(0, f[11] & 0x1f); // waypoint number 0
        gps.record(Gps.reply(0x84, 0));
        assertTrue(gps.quiet(0x04, 500));
        assertTrue((gps.waitFrames(0x01, 3)[11] & 0x80) != 0); // waypoint bit pulsed

        // Hiding the follow layout shows the fly icon, and clicking that icon brings the layout
        // back.
        gps.click(R.id.ic_flyviewhide);
        assertEquals(View.GONE, visibility(R.id.followlayout));
        assertEquals(View.VISIBLE, visibility(R.id.ic_flyicon));
        gps.click(R.id.ic_flyicon);
        assertEquals(View.VISIBLE, visibility(R.id.followlayout));
        // Stop returns to the waypoint layout, from which the same route can be started again.
        gps.click(R.id.ic_flystop);
        assertEquals(View.VISIBLE, visibility(R.id.assignlayout));
        gps.click(R.id.ic_flystart);
        gps.waitFrames(0x04, 2);
        gps.click(R.id.ic_flystop);
        assertTrue(gps.quiet(0x04, 500));
    }

    @Test
    public void returnHomePulsesForOneSecondAndBlinksFiveSeconds() throws Exception {
        // Return sets bit 0x08 of hover byte 11 and switches the icon to its pressed image. After
        // one second of looper time the bit is clear, and once returntimer is null the icon is
        // back to its normal image.
        gps.open(true);
        gps.click(R.id.ic_flyreturn);
        assertTrue((gps.waitFrames(0x01, 3)[11] & 0x08) != 0);
        ImageView icon = (ImageView) gps.view(R.id.ic_flyreturn);
        until(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_return_pre, 2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        byte[] after = gps.waitFrames(0x01, 3);
        assertEquals(0, after[11] & 0x08);
        until(() -> field(gps.activity, "returntimer") == null, 8000);
        assertEquals(R.drawable.ic_return_nor, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void photoAndVideoThroughTheCameraLibrary() throws Exception {
        // The directories are made first so listFiles returns arrays. Listing the files before the
        // screen opens lets the test tell new files from old ones.
        new File(FileManager.get_snapshot_path()).mkdirs();
        new File(FileManager.get_record_path()).mkdirs();
        List<File> before = Arrays.asList(new File(FileManager.get_snapshot_path()).listFiles());
        List<File> videosBefore = Arrays.asList(new File(FileManager.get_record_path()).listFiles());
        gps.open(true);
        // Waits until the library holds a received picture before the shot.
        until(() -> field(LogicWiFi.getInstance(), "latestRgb") != null, 5000);
        gps.click(R.id.ic_takebtn);
        File[] photos = new File(FileManager.get_snapshot_path()).listFiles();
        assertEquals(before.size() + 1, photos.length);
        for (File photo : photos) {
            // Files that were already there are left unchecked; each new file must be non-empty.
            assertTrue(before.contains(photo) || photo.length() > 0);
        }
        ((Switch) gps.view(R.id.ic_takepv_state)).setChecked(true);
        gps.click(R.id.ic_takebtn);
        assertTrue(gps.view(R.id.ic_takebtn).isSelected());
        assertEquals(View.VISIBLE, visibility(R.id.tv_rectime));
        assertTrue(gps.drone.waitFor("command: start SD record", 3000));
        // Real time passes so the recording has content, and the label must then leave 00:00.
        Thread.sleep(1200);
        until(() -> !text(R.id.tv_rectime).equals("00:00"), 3000);
        gps.click(R.id.ic_takebtn);
        assertFalse(gps.view(R.id.ic_takebtn).isSelected());
        assertTrue(gps.drone.waitFor("command: stop SD record", 3000));
        File[] videos = new File(FileManager.get_record_path()).listFiles();
        assertEquals(videosBefore.size() + 1, videos.length);
        for (File video : videos) {
            // The new video file must exceed 100 bytes.
            assertTrue(videosBefore.contains(video) || video.length() > 100);
        }
    }

    @Test
    public void flightSettingsAreKeptAndUsedOnReturn() throws Exception {
        gps.open(true);
        // The first settings frames are answered here, so the later wait sees settings sent for
        // the new values.
        gps.record(Gps.reply(0x8A, 0));
        gps.click(R.id.ic_gpssetting);
        Intent next = shadowOf(gps.activity).getNextStartedActivity();
        assertEquals(FlyDatasSettingActivity.class.getName(), next.getComponent().getClassName());
        gps.controller.pause();
        // The bars start at 10, so progress 490 means 500 m and 110 means 120 m.
        ActivityController<FlyDatasSettingActivity> sc = Robolectric.buildActivity(FlyDatasSettingActivity.class, next).setup();
        ((SeekBar) sc.get().findViewById(R.id.seek_juli)).setProgress(500 - 10);
        ((SeekBar) sc.get().findViewById(R.id.seek_gaodu)).setProgress(120 - 10);
        assertEquals("500m", ((TextView) sc.get().findViewById(R.id.tv_juli)).getText().toString());
        sc.get().findViewById(R.id.setting_back).performClick();
        assertTrue(sc.get().isFinishing());
        // Return order: settings paused, GPS screen resumed, then settings stopped and destroyed.
        sc.pause();
        gps.controller.resume();
        sc.stop().destroy();
        idle();
        byte[] s = gps.waitFrames(0x0A, 2);
        assertEquals(120, s[15] & 0xff);
        // 500 across two bytes: its low six bits, 52, go to byte 16 as 52<<2 = 208, and 500>>6 = 7
        // goes to byte 17; decoding gives 52 | 7<<6 = 500.
        assertEquals(500, ((s[16] & 0xff) >> 2) | ((s[17] & 0x3f) << 6));
        assertEquals(500, gps.map().maxRadius);
        // With a position, the map draws its limit circle at the new 500 m radius.
        gps.record(Gps.position(FAR_LAT, LNG, 5, 55, 0, 0));
        Object circle = field(gps.map(), "circle");
        assertNotNull(circle);
        Map<?, ?> circles = (Map<?, ?>) field(gps.map().googleMap, "circles");
        assertEquals(500.0, ((CircleOptions) circles.get(circle)).getRadius(), 0);
    }

    /**
     * Builds the flight list screen from the captured intent and returns its list; each call
     * builds a new activity, which is how the later call sees both stored flights.
     */
    private ListView records(Intent intent) {
        return (ListView) Robolectric.buildActivity(FlightDatasActivity.class, intent).setup().get()
                .findViewById(R.id.datas_list);
    }

    private int stored() {
        return DBUtils.newInstances().queryAll().size();
    }

    @Test
    public void flightsKeptStoredOnLinkDropAndListedNewestFirst() throws Exception {
        gps.open(true);
        gps.click(R.id.ic_flyjilu);
        Intent list = shadowOf(gps.activity).getNextStartedActivity();
        ListView empty = records(list);
        assertEquals(View.VISIBLE, empty.getEmptyView().getVisibility());
        assertEquals("No records", ((TextView) empty.getEmptyView()).getText().toString());

        // First flight: the link drops while the screen is open and records; the recording ends.
        gps.record(Gps.position(47.0005, 8.0, 25, 55.6, 1.5, 0.5));
        new File(FileManager.get_record_path()).mkdirs(); // as the home screen makes it
        ((Switch) gps.view(R.id.ic_takepv_state)).setChecked(true);
        gps.click(R.id.ic_takebtn);
        assertEquals(1, LogicWiFi.getInstance().RecordState());
        // Dropping the link while recording must end the recording and store one flight, with 10 s
        // allowed.
        gps.drone.close();
        until(() -> stored() == 1 && LogicWiFi.getInstance().RecordState() == 0, 10000);
        assertEquals(View.GONE, visibility(R.id.tv_rectime));
        UserDataBean first = DBUtils.newInstances().queryAll().get(0);
        assertEquals(25f, first.getAltitude(), 0.01);
        assertEquals(55.6f, first.getMileage(), 0.01);
        assertEquals(1.5f, first.getSpeed(), 0.01);
        // Date as yyyy-MM-dd, time as HH:mm:ss and duration as mm:ss.
        assertTrue(first.getDate().matches("\\d{4}-\\d\\d-\\d\\d") && first.getTime().matches("\\d\\d:\\d\\d:\\d\\d"));
        assertTrue(first.getDuration().matches("\\d\\d:\\d\\d"));
        gps.controller.pause().stop().destroy();

        // Second flight: the user goes back to the home screen while connected; the home screen
        // stores it when the link drops, since the drone reported GPS.
        LogicWiFi.getInstance().StopPlay();
        gps.drone = new DroneProcess();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        until(() -> LogicWiFi.getInstance().IsConnect() == 1, 5000);
        gps.record(Gps.status(90, 0, 9, true));
        // The status report makes the home screen mark the drone as having GPS.
        until(() -> MainActivity.isGps, 3000);
        main.pause();
        ActivityController<FlyGPSActivity> second = Robolectric.buildActivity(FlyGPSActivity.class).setup();
        gps.activity = second.get();
        gps.record(Gps.position(47.0002, 8.0, 40, 20, 1, 0.2));
        // Going back hands the flight data and a stop time to MyApplication without storing them;
        // the store happens when the link drops.
        gps.click(R.id.ic_back);
        second.pause();
        main.resume();
        second.stop().destroy();
        assertEquals(40f, MyApplication.getFlyDateBean().getAltitude(), 0.01);
        assertTrue(MyApplication.stopFlyTime != 0);
        assertEquals(1, stored());
        gps.drone.close();
        until(() -> stored() == 2, 10000);

        ListAdapter rows = records(list).getAdapter();
        assertEquals(2, rows.getCount());
        // Newest first: row 0 is the second flight, at altitude 40.
        assertEquals(40f, ((UserDataBean) rows.getItem(0)).getAltitude(), 0.01);
        View row = rows.getView(0, null, null);
        assertEquals("Max altitude: 40.0m", ((TextView) row.findViewById(R.id.item_altitude)).getText().toString());
        main.pause().stop().destroy();
    }
}
