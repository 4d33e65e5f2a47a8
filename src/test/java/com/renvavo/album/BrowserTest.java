/*
 * Robolectric tests of the ulgridActivity browser, reached from FlyContryActivity through
 * FilesActivity and from MainActivity through Fly_PlayActivity, plus the photo and video viewers
 * it opens. setUp initialises JH_App so its local photo and video folder paths are set, then fills
 * those folders with four-byte files. Only some of the names are photos or videos. setUp also puts
 * cached thumbnails named <photo>.thb.png in the cache directory. Each started activity is caught
 * through its shadow's next started intent, then built through start(), which records its
 * controller so tearDown can pause, stop and destroy it.
 */
package com.renvavo.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.obrerix.Ultradrone.ulgridActivity;
import com.obrerix.jh_drone.DispPhotoActivity;
import com.obrerix.jh_drone.DispVideoActivity;
import com.obrerix.jh_fly.Fly_PlayActivity;
import com.obrerix.jh_ui.JH_App;
import com.renvavo.R;
import com.renvavo.activity.FilesActivity;
import com.renvavo.activity.FlyContryActivity;
import com.renvavo.activity.MainActivity;
import com.renvavo.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The JH browser (ulgridActivity) as FilesActivity and Fly_PlayActivity open it, and its viewers. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    private final List<ActivityController<?>> started = new ArrayList<>();
    private Context app;
    private File photos, videos;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // JH_App.sLocalPhoto and sLocalVideo are read only after this call.
        JH_App.init(app, null, null, null, null);
        photos = new File(JH_App.sLocalPhoto);
        videos = new File(JH_App.sLocalVideo);
        for (File f : photos.listFiles()) f.delete();
        for (File f : videos.listFiles()) f.delete();
        // Of these five names, only the three image files count: the photo grid holds 3 cells,
        // ordered 1.jpg, 2.png, 3.bmp.
        for (String name : new String[]{"3.bmp", "1.jpg", "2.png", "4.txt", "5.mp4"}) make(photos, name);
        // thumbnails cached by an earlier visit
        for (String name : new String[]{"1.jpg.thb.png", "2.png.thb.png", "3.bmp.thb.png"}) make(app.getCacheDir(), name);
        // a.MP4 and b.mp4 both count despite the case of the extension; c.jpg does not. This gives
        // 2 video cells, with a.MP4 first.
        for (String name : new String[]{"b.mp4", "a.MP4", "c.jpg"}) make(videos, name);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    @Test
    public void folderButtonOpensSavedPhotosAndVideos() {
        ActivityController<FlyContryActivity> fly = start(FlyContryActivity.class, null);
        fly.get().findViewById(R.id.ic_flyfolder).performClick();
        // FilesActivity is built from the intent FlyContryActivity's folder button started.
        Activity files = start(FilesActivity.class, next(fly.get(), FilesActivity.class)).get();

        files.findViewById(R.id.files_photo).performClick();
        // Each button click on the same FilesActivity starts its own browser. loaded() waits for
        // that browser's grid to be filled.
        GridView grid = loaded(next(files, ulgridActivity.class));
        assertEquals(3, grid.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            assertNotNull(((ImageView) grid.getChildAt(i).findViewById(R.id.Grid_imageView1)).getDrawable());
        }

        files.findViewById(R.id.files_video).performClick();
        grid = loaded(next(files, ulgridActivity.class));
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Tapping cell 0 stores the path of a.MP4, showing that it sorts before b.mp4.
        assertEquals(new File(videos, "a.MP4").getPath(), JH_App.sVideoPath);
    }

    @Test
    public void browserShowsMarksAndDeletes() throws Exception {
        // With bBrowPhoto set, a plain intent opens the browser on photos.
        JH_App.bBrowPhoto = true;
        GridView grid = loaded(new Intent(app, ulgridActivity.class));
        Activity browser = (Activity) grid.getContext();
        // Cell 1 is 2.png, so the photo viewer opens on page 1 of a list holding all three photos.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        ActivityController<DispPhotoActivity> photo = start(DispPhotoActivity.class, next(browser, DispPhotoActivity.class));
        ViewPager pager = (ViewPager) photo.get().findViewById(R.id.jh_photo_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Arrays.asList(path("1.jpg"), path("2.png"), path("3.bmp")), JH_App.dispList);
        pager.setCurrentItem(2);
        idle();
        assertEquals(2, pager.getCurrentItem());
        assertNotNull(((ImageView) pager.getChildAt(pager.getChildCount() - 1)).getDrawable());

        View select = browser.findViewById(R.id.but_select);
        View alert = browser.findViewById(R.id.DeleteAert);
        // Select mode shows a mark on every cell.
        select.performClick();
        idle();
        for (int i = 0; i < 3; i++) assertEquals(View.VISIBLE, mark(grid, i).getVisibility());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        browser.findViewById(R.id.but_delete).performClick();
        assertEquals(View.VISIBLE, alert.getVisibility());
        // Cancel hides the alert and leaves select mode, so the marks are hidden; no file or
        // thumbnail is removed.
        browser.findViewById(R.id.alart_cancel).performClick();
        idle();
        assertEquals(View.INVISIBLE, alert.getVisibility());
        assertEquals(View.INVISIBLE, mark(grid, 0).getVisibility());
        assertEquals(3, grid.getAdapter().getCount());
        assertTrue(new File(path("1.jpg")).exists());
        assertTrue(new File(app.getCacheDir(), "1.jpg.thb.png").exists());

        select.performClick();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        browser.findViewById(R.id.but_delete).performClick();
        // Confirming deletes the chosen photos (cells 0 and 2, that is 1.jpg and 3.bmp) and their
        // cached thumbnails, leaving 2.png as the only cell.
        browser.findViewById(R.id.alart_ok).performClick();
        idle();
        assertFalse(new File(path("1.jpg")).exists());
        assertFalse(new File(path("3.bmp")).exists());
        assertTrue(new File(path("2.png")).exists());
        assertFalse(new File(app.getCacheDir(), "1.jpg.thb.png").exists());
        assertFalse(new File(app.getCacheDir(), "3.bmp.thb.png").exists());
        assertTrue(new File(app.getCacheDir(), "2.png.thb.png").exists());
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(View.INVISIBLE, alert.getVisibility());
    }

    @Test
    public void jhCameraEntry() throws Exception {
        // Stored before MainActivity is built, so it starts with isFirst already false.
        SPUtils.put(app, "isFirst", false);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.28.100"));
        // With this Wi-Fi address on the shadow WifiManager, the start button leads to
        // Fly_PlayActivity, as the assertion below checks.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        ActivityController<MainActivity> main = start(MainActivity.class, null);
        main.get().findViewById(R.id.ic_start).performClick();
        Intent intent = null;
        // The start button's next activity does not appear at once. This polls for up to 200 × 50
        // ms = 10 s, running posted tasks on each pass.
        for (int i = 0; i < 200 && intent == null; i++) {
            Thread.sleep(50);
            idle();
            intent = shadowOf(main.get()).getNextStartedActivity();
        }
        assertEquals(Fly_PlayActivity.class.getName(), intent.getComponent().getClassName());
        Activity jh = start(Fly_PlayActivity.class, intent).get();

        jh.findViewById(R.id.jh_but_video).performClick();
        GridView grid = loaded(next(jh, ulgridActivity.class));
        assertEquals(2, grid.getAdapter().getCount());
        // Cell 1 of the video grid is b.mp4, since a.MP4 sorts first.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        VideoView video = (VideoView) start(DispVideoActivity.class, next((Activity) grid.getContext(), DispVideoActivity.class))
                .get().findViewById(R.id.jh_video_view);
        assertEquals(new File(videos, "b.mp4").getPath(), shadowOf(video).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        jh.findViewById(R.id.jh_but_photo).performClick();
        assertEquals(3, loaded(next(jh, ulgridActivity.class)).getAdapter().getCount());

        jh.findViewById(R.id.jh_but_return).performClick();
        assertTrue(jh.isFinishing());
    }

    @Test
    public void browserOpensWithoutItsFoldersAndWaitsForItsCells() throws Exception {
        // Both browser folders are removed entirely, to check that the browser copes with their
        // absence.
        for (File dir : new File[]{photos, videos}) {
            for (File f : dir.listFiles()) f.delete();
            assertTrue(dir.delete());
        }
        for (boolean photo : new boolean[]{true, false}) {
            JH_App.bBrowPhoto = photo;
            // Only create() runs, so the select and delete clicks land before the loading thread
            // hands over the cells.
            ActivityController<ulgridActivity> c = Robolectric.buildActivity(ulgridActivity.class).create();
            // select and delete before the loading thread has handed the cells over
            c.get().findViewById(R.id.but_select).performClick();
            c.get().findViewById(R.id.but_delete).performClick();
            // The controller is driven on to visible and recorded for tearDown.
            started.add(c.start().resume().visible());
            GridView grid = (GridView) c.get().findViewById(R.id.GridView);
            // Waits up to 400 × 25 ms = 10 s for the adapter; the grid must end up empty.
            for (int i = 0; i < 400 && grid.getAdapter() == null; i++) {
                Thread.sleep(25);
                idle();
            }
            assertEquals(0, grid.getAdapter().getCount());
        }
    }

    private String path(String name) {
        return new File(photos, name).getPath();
    }

    private static View mark(GridView grid, int i) {
        return grid.getChildAt(i).findViewById(R.id.image_Select);
    }

    private <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        return c;
    }

    /**
     * Fails the test unless the next started activity is the expected class, and returns its
     * intent for building.
     */
    private static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the browser and waits for its loading thread to hand the cells to the grid. */
    private GridView loaded(Intent intent) {
        // Polls up to 400 × 25 ms = 10 s. The sleep gives the loading thread time, and idle runs
        // the task that sets the adapter.
        GridView grid = (GridView) start(ulgridActivity.class, intent).get().findViewById(R.id.GridView);
        for (int i = 0; i < 400 && grid.getAdapter() == null; i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // Wrapped so the helper needs no throws clause.
                throw new RuntimeException(e);
            }
            idle();
        }
        assertNotNull(grid.getAdapter());
        // One more pass runs the tasks posted after the adapter was set, before the cells are
        // inspected.
        idle();
        return grid;
    }

    private static void make(File dir, String name) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // Four bytes that are not a real image or video; only the file names matter to the
            // browser's lists.
            out.write(new byte[]{1, 2, 3, 4});
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
