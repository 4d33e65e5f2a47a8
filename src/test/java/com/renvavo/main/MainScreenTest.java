/*
 * Drives MainActivity under Robolectric the way a user would: each test starts it through start,
 * moves it with synthetic touches routed through the window, and then reads back the fragment in
 * the page container, the resource each drawable came from, and the intents the activity launched.
 * The started list is shared by these helpers: start adds each controller, idle draws every window
 * in it, and stopAll tears all of them down after each test and also mid-test to simulate a fresh
 * launch. Static flags on MainActivity and the LogicWiFi singleton outlive activities, so setUp
 * resets them, and field reads private members by reflection.
 */
package com.renvavo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.logic.lgwifilib.LogicWiFi;
import com.obrerix.jh_fly.Fly_PlayActivity;
import com.renvavo.DroneProcess;
import com.renvavo.R;
import com.renvavo.activity.FlyContryActivity;
import com.renvavo.activity.FlyGPSActivity;
import com.renvavo.activity.MainActivity;
import com.renvavo.activity.MyApplication;
import com.renvavo.activity.VideoPlayerActivity;
import com.renvavo.fragment.FirstFragment;
import com.renvavo.fragment.FoureFragment;
import com.renvavo.fragment.SecendFragment;
import com.renvavo.fragment.SettingFragment;
import com.renvavo.fragment.ThirdFragment;
import com.renvavo.utils.DBUtils;
import com.renvavo.utils.SPUtils;
import com.renvavo.utils.WifiStateReceiver;
import com.renvavo.widget.BottomLayout;
import com.renvavo.widget.ZoomImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The main screen, driven through MainActivity and its pages as a user would. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Every controller started here or by a test, in start order; idle draws each one's window and
     * stopAll pauses, stops and destroys them, so a test that builds another activity adds it here
     * to have it torn down.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // isGps is static, so a value set by an earlier test would carry into the next one; it is
        // cleared so each test begins as if no GPS record had arrived.
        MainActivity.isGps = false;
        // The LogicWiFi singleton also outlives activities; its Interface and audio-capture
        // setting are reset so one test's state does not leak into the next.
        LogicWiFi.getInstance().Interface = null;
        LogicWiFi.getInstance().setAudioCapture(false);
    }

    @After
    public void stopAll() {
        // Runs after every test and is also called mid-test; clearing the list afterwards makes a
        // second call do nothing, so controllers are not torn down twice.
        for (ActivityController<?> c : started) {
            c.pause().stop().destroy();
        }
        started.clear();
    }

    private MainActivity start(boolean returningUser) {
        // Storing isFirst as false gives the returning-user launch without the tips layout;
        // passing false leaves the stored value alone, so a test that wants the tips sets isFirst
        // to true itself.
        if (returningUser) {
            SPUtils.put(app, "isFirst", false);
        }
        // setup runs create, start, postCreate, resume and visible, so the window is attached and
        // sized by the time idle draws it.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(c);
        // Lets work posted during startup run before the caller inspects any view.
        idle();
        return c.get();
    }

    /** Lets 400 ms pass, drawing the windows as the screen would (scrolls and animations advance on draw). */
    private void idle() {
        // Twenty rounds of 20 ms make the 400 ms; stepping in small slices runs handlers and
        // animation frames between draws instead of jumping the clock once.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (ActivityController<?> c : started) {
                View root = c.get().getWindow().getDecorView();
                // A window not yet laid out has width 0 and is skipped until it has been measured.
                if (root.getWidth() > 0) {
                    // A 1x1 bitmap is enough because only the draw pass matters here, not the
                    // pixels it produces.
                    root.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T page(Activity a) {
        // Returns whatever fragment sits in the main container; the unchecked cast only fails at
        // the caller's assignment, so tests that merely check the type use instanceof on the
        // result instead.
        return (T) a.getFragmentManager().findFragmentById(R.id.layout_container);
    }

    /** The first view of class c in v's tree. */
    static <T> T find(View v, Class<T> c) {
        // Visits a view before its children and children in index order, returning the first match
        // met; null when the tree holds none.
        if (c.isInstance(v)) {
            return c.cast(v);
        }
        // The ViewGroup check sits in the loop condition, so a leaf runs zero iterations and falls
        // through to null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T f = find(((ViewGroup) v).getChildAt(i), c);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    static Object field(Object o, String name) throws Exception {
        // A Class argument reads a static field of that class with a null receiver; any other
        // object reads an instance field of its runtime class. getDeclaredField sees only fields
        // declared on that exact class, not inherited ones, and throws NoSuchFieldException
        // otherwise.
        Field f = (o instanceof Class ? (Class<?>) o : o.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o instanceof Class ? null : o);
    }

    /** A touch sequence at fractions of v's size, sent through the window as a finger would. */
    private void touch(Activity a, View v, float[][] points) {
        int[] loc = new int[2];
        // Coordinates are window-relative because the event goes to the activity, which routes it
        // down from the decor view; point (0.5, 0.5) on a 200 x 100 view at (40, 300) becomes
        // (140, 350).
        v.getLocationInWindow(loc);
        // All events share one down time, as a real gesture does, while their event times step by
        // 10 ms.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // The first point is DOWN, the last UP and any between MOVE: two points make a tap,
            // six make a swipe with four moves.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(down, down + i * 10L, action,
                    loc[0] + v.getWidth() * points[i][0], loc[1] + v.getHeight() * points[i][1], 0);
            a.dispatchTouchEvent(e);
            e.recycle();
            // Advancing the clock 10 ms per event matches the event-time gap, so code that times
            // the gesture sees it progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        idle();
    }

    private void tap(Activity a, View v) {
        // Down and up at the centre with no move between, which a view treats as a click.
        touch(a, v, new float[][]{{0.5f, 0.5f}, {0.5f, 0.5f}});
    }

    private void tapBar(MainActivity a, int item) {
        BottomLayout bar = find(a.getWindow().getDecorView(), BottomLayout.class);
        // The bar is treated as four equal slots and item n (1 to 4) is hit at the centre of slot
        // n; item 2 is at (2 - 0.5) / 4 = 0.375 of its width.
        touch(a, bar, new float[][]{{(item - 0.5f) / 4, 0.5f}, {(item - 0.5f) / 4, 0.5f}});
    }

    private static int resOf(ImageView v) {
        // Robolectric's shadow records the resource the drawable was created from, so selected and
        // unselected states are told apart by resource ID.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private Intent waitStarted(Activity a, long millis) {
        // Uses the real clock and a real sleep, so work off the main thread gets time as well as
        // posted work; each round runs 50 ms of main-looper time, and null comes back if nothing
        // started within millis.
        long end = System.currentTimeMillis() + millis;
        Intent i;
        while ((i = shadowOf(a).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            SystemClock.sleep(20);
        }
        return i;
    }

    @Test
    public void startLoadsSoundsOpensDbShowsHomeAndTipsUntilOkOrSkip() throws Exception {
        // the seven sounds: each ID plays the raw file it was loaded from
        ShadowSoundPool pool = shadowOf((SoundPool) field(MyApplication.class, "mSoundPool"));
        // Pairs each sound ID with its raw resource; each resource is checked as unplayed before
        // its ID plays, so a hit cannot come from an earlier pair.
        int[][] sounds = {{MyApplication.ID_TAKEPHOTO, R.raw.takephoto}, {MyApplication.ID_BUTTON, R.raw.button},
                {MyApplication.ID_BUTTONMIDDLE, R.raw.btn_middle}, {MyApplication.ID_TAKEVIDEO_ON, R.raw.takevideo_on},
                {MyApplication.ID_TAKEVIDEO_OFF, R.raw.takevideo_off}, {MyApplication.ID_SPEED_L, R.raw.speed_l},
                {MyApplication.ID_SPEED_H, R.raw.speed_h}};
        for (int[] s : sounds) {
            assertFalse(pool.wasResourcePlayed(s[1]));
            MyApplication.playSound(s[0], 0);
            assertTrue("sound " + s[0], pool.wasResourcePlayed(s[1]));
        }
        SQLiteDatabase db = DBUtils.newInstances().getWritableDatabase();
        // getWritableDatabase opens or creates the file; only its name is checked, not its
        // directory.
        assertTrue(db.isOpen() && new File(db.getPath()).getName().equals("flydatas.db"));

        // Runs once per dismiss button, each time a first launch followed by a relaunch to check
        // the tips stay away.
        for (int button : new int[]{R.id.help_tipok, R.id.help_tippass}) {
            // Forces the first-run state; start(false) keeps this value.
            SPUtils.put(app, "isFirst", true);
            MainActivity a = start(false);
            FirstFragment home = page(a);
            assertTrue(home.viewpager.isShown());
            assertEquals("X400", home.cuntentTv.getText().toString());
            View tips = a.findViewById(R.id.help_tipslayout);
            assertTrue(tips.isShown());
            // The tips layout covers the start button, so this tap must not reach it; the real
            // one-second sleep plus idle gives any launch time to appear before the null check.
            tap(a, home.ic_start); // covered: the start button gets nothing
            SystemClock.sleep(1000);
            idle();
            assertNull(shadowOf(a).getNextStartedActivity());
            tap(a, a.findViewById(button));
            assertFalse(tips.isShown());
            // OK leads to the help page with the fourth bar item selected and the help title
            // shown; skip stays on the home page.
            if (button == R.id.help_tipok) {
                assertTrue(page(a) instanceof FoureFragment);
                assertEquals(4, field(find(a.getWindow().getDecorView(), BottomLayout.class), "selectPosition"));
                assertTrue(a.helpTv.isShown());
            } else {
                assertTrue(page(a) instanceof FirstFragment);
            }
            // Tearing down and starting again simulates the next launch; the tips stay hidden, so
            // dismissing them must have stored that the first run is over.
            stopAll();
            a = start(false);
            assertFalse(a.findViewById(R.id.help_tipslayout).isShown());
            assertTrue(page(a) instanceof FirstFragment);
            stopAll();
        }
    }

    @Test
    public void permissionAnswersReachTheRegisteredListener() {
        MainActivity a = start(true);
        int[][] answered = new int[1][];
        // The listener keeps the array it receives so the checks below can read it.
        a.setRequestPermissionsResultListener((code, permissions, results) -> answered[0] = results);
        a.onRequestPermissionsResult(1, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertEquals(1, answered[0].length);
        assertEquals(android.content.pm.PackageManager.PERMISSION_GRANTED, answered[0][0]);
    }

    @Test
    public void bottomBarSwitchesPagesAndBackFromSettingsReturns() {
        MainActivity a = start(true);
        Class<?>[] pages = {FirstFragment.class, SecendFragment.class, ThirdFragment.class, FoureFragment.class};
        // Visits 2, 3, 4 and back to 1, so each page is entered from a different one, including
        // leaving the help page.
        for (int item : new int[]{2, 3, 4, 1}) {
            tapBar(a, item);
            assertTrue(pages[item - 1].isInstance(page(a)));
            // Logo and settings button show on pages 1 to 3; help title and back arrow show only
            // on page 4.
            assertEquals(item < 4, a.mianLogo.isShown() && a.mianSetting.isShown());
            assertEquals(item == 4, a.helpTv.isShown() && MainActivity.mainBack.isShown());
        }
        tapBar(a, 2);
        // Settings opens over page 2, so back must land on page 2, not home.
        tap(a, a.mianSetting);
        assertTrue(page(a) instanceof SettingFragment);
        assertTrue(a.settingTv.isShown() && MainActivity.mainBack.isShown());
        assertFalse(a.mianSetting.isShown());
        tap(a, MainActivity.mainBack);
        assertTrue(page(a) instanceof SecendFragment);
        assertTrue(a.mianLogo.isShown() && !a.settingTv.isShown() && !MainActivity.mainBack.isShown());
        // after the help page took the back arrow, settings still gets it back
        tapBar(a, 4);
        tapBar(a, 3);
        // Settings is opened from page 3 after page 4 used the back arrow; back must return to
        // page 3, and isFinishing staying false shows back did not close the activity.
        tap(a, a.mianSetting);
        tap(a, MainActivity.mainBack);
        assertTrue(page(a) instanceof ThirdFragment);
        assertFalse(a.isFinishing());
    }

    @Test
    public void homeCarouselMenuAndK7Link() {
        MainActivity a = start(true);
        FirstFragment home = page(a);
        // The first dot is selected while the carousel shows item 0.
        assertEquals(R.drawable.ic_yuan_pre, resOf(home.point1));
        // A right-to-left swipe from 0.8 to 0.3 of the width moves to the next item; the idle
        // after the touch lets the pager's settling scroll finish on draw.
        touch(a, home.viewpager, new float[][]{{0.8f, 0.5f}, {0.7f, 0.5f}, {0.6f, 0.5f}, {0.5f, 0.5f}, {0.4f, 0.5f}, {0.3f, 0.5f}});
        assertEquals(1, home.viewpager.getCurrentItem());
        assertEquals("X300", home.cuntentTv.getText().toString());
        assertEquals(R.drawable.ic_yuan_pre, resOf(home.point2));
        assertEquals(R.drawable.ic_yuan_nor, resOf(home.point1));

        tap(a, home.menuLayout);
        assertEquals(View.VISIBLE, home.flyList.getVisibility());
        // The list holds 13 entries; setSelection(5) brings row 5 into the laid-out rows, whose
        // child index is 5 minus the first visible position.
        assertEquals(13, home.flyList.getAdapter().getCount());
        home.flyList.setSelection(5);
        idle();
        View row = home.flyList.getChildAt(5 - home.flyList.getFirstVisiblePosition());
        assertEquals("D1650WH", ((TextView) row).getText().toString());
        tap(a, row);
        // Choosing a row jumps the carousel to the same index, updates the name and moves the
        // selected dot to the sixth.
        assertEquals(5, home.viewpager.getCurrentItem());
        assertEquals("D1650WH", home.cuntentTv.getText().toString());
        assertEquals(R.drawable.ic_yuan_pre, resOf(home.point6));

        // The k7 button is looked up inside the pager's current children, on the page now showing.
        tap(a, home.viewpager.findViewById(R.id.k7_btn));
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://youtu.be/D1Rgw-oQ10Y", web.getDataString());

        // the closed list no longer covers the carousel: a swipe from the left goes back a page
        touch(a, home.viewpager, new float[][]{{0.1f, 0.1f}, {0.2f, 0.1f}, {0.3f, 0.1f}, {0.4f, 0.1f}, {0.5f, 0.1f}, {0.6f, 0.1f}});
        // From item 5 a left-to-right swipe along the top edge lands on item 4.
        assertEquals(4, home.viewpager.getCurrentItem());
        assertEquals("X8PRO", home.cuntentTv.getText().toString());
    }

    /**
     * Taps start and waits up to 10 s for a launch; by then the start drawable must be at level
     * 11.
     */
    private Intent pressStart(MainActivity a) {
        FirstFragment home = page(a);
        tap(a, home.ic_start);
        Intent i = waitStarted(a, 10000);
        assertEquals(11, home.mainStart.getDrawable().getLevel());
        return i;
    }

    @Test
    public void startButtonAnimatesThenOpensTheScreenForTheDrone() throws Exception {
        MainActivity a = start(true);
        // leaving the home page during the animation ends it: nothing opens, nothing fails
        List<Throwable> failed = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Exceptions thrown on any thread are collected instead of lost, so a crash after leaving
        // mid-animation fails the empty-list check.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> failed.add(e));
        ((FirstFragment) page(a)).ic_start.performClick();
        // performClick skips the touch path so the animation starts at once; switching to page 2
        // right away leaves home mid-animation.
        a.onItemChangedListener(2);
        shadowOf(Looper.getMainLooper()).idle();
        SystemClock.sleep(1000);
        idle();
        // Restored before the asserts so a failing assert does not leave the handler installed for
        // later tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertEquals(new ArrayList<Throwable>(), failed);
        assertNull(shadowOf(a).getNextStartedActivity());
        tapBar(a, 1);
        // With isGps false and no JH Wi-Fi address, start opens FlyContryActivity.
        Intent i = pressStart(a);
        assertEquals(FlyContryActivity.class.getName(), i.getComponent().getClassName());
        stopAll();

        // try-with-resources closes the drone process even when an assertion fails.
        try (DroneProcess drone = new DroneProcess()) {
            a = start(true);
            // Waits up to 10 s for the process to report readiness, then sends an A6 8B record
            // with bit 6 of byte 6 set, which RulesTest shows turns isGps on.
            assertTrue(drone.waitFor("drone: hello", 10000));
            drone.record("A6 8B 00 00 00 00 40");
            long end = System.currentTimeMillis() + 10000;
            // The flag is set from the activity's record callback, so the loop pumps the looper
            // and sleeps real time until it flips or 10 s pass.
            while (!MainActivity.isGps && System.currentTimeMillis() < end) {
                idle();
                SystemClock.sleep(20);
            }
            assertTrue(MainActivity.isGps);
            i = pressStart(a);
            assertEquals(FlyGPSActivity.class.getName(), i.getComponent().getClassName());
            stopAll();
        }

        // the phone joins the JH camera's Wi-Fi while the home page is open
        a = start(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // An address built from JH_IP_PREFIX is what isJhWifi accepts (see RulesTest); with it,
        // start opens Fly_PlayActivity instead of either flight screen.
        shadowOf(info).setInetAddress(InetAddress.getByName(WifiStateReceiver.JH_IP_PREFIX + "100"));
        shadowOf((WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE)).setConnectionInfo(info);
        i = pressStart(a);
        assertEquals(Fly_PlayActivity.class.getName(), i.getComponent().getClassName());
    }

    @Test
    public void productPicturesOpenTheirWebPages() throws Exception {
        MainActivity a = start(true);
        tapBar(a, 2);
        RecyclerView grid = ((SecendFragment) page(a)).getView().findViewById(R.id.recycrview);
        // webPath is a static field read by reflection; grid position p must open webPath[p].
        String[] paths = (String[]) field(SecendFragment.class, "webPath");
        assertEquals(6, grid.getAdapter().getItemCount());
        for (int p = 0; p < 6; p++) {
            // findViewHolderForAdapterPosition returns null for an item that is not laid out, so
            // all six must be on screen at once.
            tap(a, grid.findViewHolderForAdapterPosition(p).itemView.findViewById(R.id.image));
            Intent web = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, web.getAction());
            assertEquals(paths[p], web.getDataString());
        }
    }

    @Test
    public void helpPicturesZoomBackReturnsAndVideosPlay() {
        MainActivity a = start(true);
        tapBar(a, 4);
        View root = ((FoureFragment) page(a)).getView();
        ZoomImageView ivHelp = root.findViewById(R.id.iv_help);
        ZoomImageView scrollIv = root.findViewById(R.id.scroll_iv);
        int[][] items = {{R.id.help_item01, R.drawable.help_connect_en}, {R.id.help_item02, R.drawable.help_contory_en},
                {R.id.help_item03, R.drawable.help_gpscontory_en}, {R.id.help_item04, R.drawable.help_gpsshuoming_en}};
        for (int[] item : items) {
            tap(a, root.findViewById(item[0]));
            // The second item shows in the scrolling image view; the other three share iv_help.
            ZoomImageView shown = item[0] == R.id.help_item02 ? scrollIv : ivHelp;
            assertTrue(shown.isShown());
            assertFalse(root.findViewById(R.id.help_main).isShown());
            assertEquals(item[1], resOf(shown));
            // A pinch from half the diagonal to the full diagonal must raise the scale by more
            // than 1.5 times.
            float before = RulesTest.scaleOf(shown);
            RulesTest.pinch(shown, 0.5f, 1f);
            assertTrue(RulesTest.scaleOf(shown) > before * 1.5f);
            // Back leaves the picture and brings back the help menu and video section.
            tap(a, MainActivity.mainBack);
            assertTrue(root.findViewById(R.id.help_main).isShown());
            assertTrue(root.findViewById(R.id.help_video).isShown());
            assertFalse(ivHelp.isShown() || scrollIv.isShown());
        }
        int[][] videos = {{R.id.help_iv01, R.raw.app_control}, {R.id.help_iv02, R.raw.fly_control}, {R.id.help_iv03, R.raw.gps_teach}};
        for (int[] v : videos) {
            tap(a, root.findViewById(v[0]));
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(VideoPlayerActivity.class.getName(), i.getComponent().getClassName());
            ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, i).setup();
            started.add(player);
            VideoView video = find(player.get().getWindow().getDecorView(), VideoView.class);
            assertEquals("android.resource://" + app.getPackageName() + "/" + v[1], shadowOf(video).getVideoURIString());
        }
    }

    @Test
    public void settingsAudioSwitchIsKeptAndHandedToLogicWiFiAndVersionShows() throws Exception {
        MainActivity a = start(true);
        tap(a, a.mianSetting);
        SettingFragment s = page(a);
        // The switch starts on the off drawable after setUp cleared audio capture.
        assertEquals(R.drawable.set_swift_nor, resOf(s.ic_micstata));
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertNotNull(version);
        assertEquals(version, ((TextView) s.getView().findViewById(R.id.tv_version)).getText().toString());
        // Tapping toggles the drawable and passes the new value straight to LogicWiFi.
        tap(a, s.ic_micstata);
        assertEquals(R.drawable.set_swift_sel, resOf(s.ic_micstata));
        assertTrue(LogicWiFi.getInstance().AudioCapture);

        stopAll();
        LogicWiFi.getInstance().setAudioCapture(false); // a new process starts with the library's default
        // After relaunch LogicWiFi is on again and the switch shows on, so the choice is restored
        // from stored preferences at start.
        a = start(true);
        assertTrue(LogicWiFi.getInstance().AudioCapture);
        tap(a, a.mianSetting);
        s = page(a);
        assertEquals(R.drawable.set_swift_sel, resOf(s.ic_micstata));
        tap(a, s.ic_micstata);
        assertEquals(R.drawable.set_swift_nor, resOf(s.ic_micstata));
        assertFalse(LogicWiFi.getInstance().AudioCapture);
        // The get defaults to true, so false here can only come from a stored value.
        assertFalse((Boolean) SPUtils.get(app, "AudioCapture", true));
    }
}
