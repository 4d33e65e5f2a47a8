/*
 * Robolectric tests of MainActivity's album page. setUp writes three small .mp4 files, spread over
 * the record folder and the app's Movies folder, with set modification times, plus one text file.
 * It registers a content provider under the media store authority that records scan requests,
 * starts MainActivity and taps the bottom bar to open the page. The tests check the grid's order,
 * playback and seeking, the full-screen player, select mode, deletion and the back key. Helpers
 * build single-pointer touches and drain the main looper between steps.
 */
package com.renvavo.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.logic.utils.FileManager;
import com.renvavo.R;
import com.renvavo.activity.MainActivity;
import com.renvavo.activity.MyVideoActivity;
import com.renvavo.utils.SPUtils;
import com.renvavo.widget.BottomLayout;
import com.renvavo.widget.MyVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The album page (bottom item 3) of MainActivity: its grid, player and select mode. */
@RunWith(RobolectricTestRunner.class)
public class AlbumPageTest {

    /** The phone's media store: records the paths it is asked to scan. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * The list is static, so setUp clears it for each test. It is synchronized because calls
         * into the provider and the test's polling loop may run on different threads.
         */
        static final List<String> scanned = Collections.synchronizedList(new ArrayList<String>());

        @Override public boolean onCreate() { return true; }
        @Override public Bundle call(String method, String arg, Bundle extras) {
            // arg carries the path that was asked for; selectAndDelete expects the paths of the
            // deleted files a and c here.
            scanned.add(arg);
            return new Bundle();
        }
        /**
         * Every other provider operation does nothing, and query returns no cursor.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /** Newest first, as the page lists them: a (in the Movies folder), b, c. */
    private String a, b, c;

    @Before
    public void setUp() throws Exception {
        // Stored before the activity is built, so MainActivity starts with isFirst already false.
        SPUtils.put(RuntimeEnvironment.getApplication(), "isFirst", false);
        MediaStoreProvider.scanned.clear();
        // Registering under MediaStore.AUTHORITY routes the app's media-store calls in this test
        // to MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        File record = new File(FileManager.get_record_path());
        record.mkdirs();
        // Empties the record folder so files left by earlier runs do not change the counts.
        for (File f : record.listFiles()) f.delete();
        File movies = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        // Times are in seconds: c = 1000, b = 2000 and a = 3000. Newest first therefore gives the
        // order a, b, c at positions 0, 1 and 2.
        c = video(record, "c.mp4", 1000);
        b = video(record, "b.mp4", 2000);
        a = video(movies, "a.mp4", 3000);
        // A file that is not a video, which the grid must leave out; it still holds exactly three
        // items.
        new File(record, "note.txt").createNewFile();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        BottomLayout bar = find(activity.getWindow().getDecorView(), BottomLayout.class);
        // 2.5/4 of the width is the centre of the third quarter: the middle of the third of four
        // equal slots.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * 2.5f / 4, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * 2.5f / 4, bar.getHeight() / 2f);
        // Runs the work the tap posted, so the album page is showing before any test starts.
        idle();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void videosShowAndPlay() {
        GridView grid = (GridView) activity.findViewById(R.id.third_gridview);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(a, grid.getAdapter().getItem(0));
        assertEquals(c, grid.getAdapter().getItem(2));

        MyVideoView player = (MyVideoView) activity.findViewById(R.id.third_videoview);
        VideoView video = (VideoView) player.findViewById(R.id.videoview);
        // Position 1 is b. Tapping it loads b's path into the embedded VideoView, which the shadow
        // reports.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(b, shadowOf(video).getVideoPath());

        // next goes on from the tapped one and wraps round at the end
        player.findViewById(R.id.paly_next).performClick();
        assertEquals(c, shadowOf(video).getVideoPath());
        player.findViewById(R.id.paly_next).performClick();
        assertEquals(a, shadowOf(video).getVideoPath());
        player.findViewById(R.id.paly_next).performClick();
        assertEquals(b, shadowOf(video).getVideoPath());

        // while playing, the bar follows the finger, and letting go seeks there
        player.findViewById(R.id.paly).performClick();
        SeekBar seek = (SeekBar) player.findViewById(R.id.seek);
        float y = seek.getHeight() / 2f;
        // Down at x = 1, then a move to half the width. The progress is taken from the finger's x,
        // so it must rise above 0.
        touch(seek, MotionEvent.ACTION_DOWN, 1, y);
        touch(seek, MotionEvent.ACTION_MOVE, seek.getWidth() / 2f, y);
        int dragged = seek.getProgress();
        assertTrue(dragged > 0);
        // Letting time pass and running posted tasks shows that any periodic progress update does
        // not overwrite the bar while the finger is still down.
        SystemClock.sleep(300);
        idle();
        assertEquals(dragged, seek.getProgress());
        touch(seek, MotionEvent.ACTION_UP, seek.getWidth() / 2f, y);
        // On release, the player seeks to the dragged progress, so the video position equals it
        // exactly.
        assertEquals(dragged, video.getCurrentPosition());

        player.findViewById(R.id.belowup).performClick();
        // Robolectric only records the started intent; the full-screen activity is then built from
        // it by hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyVideoActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MyVideoActivity> full = Robolectric.buildActivity(MyVideoActivity.class, intent).setup();
        VideoView fullVideo = (VideoView) full.get().findViewById(R.id.full_videoview);
        assertEquals(b, shadowOf(fullVideo).getVideoPath());
        // START means start() was called on the full-screen VideoView after the path was set.
        assertEquals(ShadowVideoView.START, shadowOf(fullVideo).getCurrentVideoState());
        full.pause().stop().destroy();
    }

    @Test
    public void selectAndDelete() throws Exception {
        GridView grid = (GridView) activity.findViewById(R.id.third_gridview);
        // A long press on cell 0 enters select mode with that cell already chosen, so the count
        // reads 1.
        touchLong(grid, 0);
        assertEquals(View.VISIBLE, MainActivity.icSelectall.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.tvAll.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.mainDelect.getVisibility());
        assertEquals(View.GONE, activity.mianLogo.getVisibility());
        assertEquals(View.GONE, activity.mianSetting.getVisibility());
        assertEquals("1", MainActivity.tvSelNumber.getText().toString());
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.check_image).getVisibility());

        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals("2", MainActivity.tvSelNumber.getText().toString());
        // Tapping a chosen cell again unchooses it, so the count drops from 2 to 1.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("1", MainActivity.tvSelNumber.getText().toString());
        // The cell's check mark is hidden only after posted work runs.
        idle();
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.check_image).getVisibility());
        MainActivity.icSelectall.performClick();
        assertEquals("3", MainActivity.tvSelNumber.getText().toString());
        // with all chosen, select-all clears them; once more chooses all again
        MainActivity.tvAll.performClick();
        assertEquals("0", MainActivity.tvSelNumber.getText().toString());
        MainActivity.icSelectall.performClick();
        assertEquals("3", MainActivity.tvSelNumber.getText().toString());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("2", MainActivity.tvSelNumber.getText().toString());

        MainActivity.mainDelect.performClick();
        // Polls for up to 200 × 50 ms = 10 s until both deleted paths have been scanned. Each pass
        // runs the main-thread tasks the deletion posted.
        for (int i = 0; i < 200 && MediaStoreProvider.scanned.size() < 2; i++) {
            Thread.sleep(50);
            idle();
        }
        assertFalse(new File(a).exists());
        assertFalse(new File(c).exists());
        assertTrue(new File(b).exists());
        assertTrue(MediaStoreProvider.scanned.contains(a));
        assertTrue(MediaStoreProvider.scanned.contains(c));
        // Only b is left, and the grid now holds just that one item.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(b, grid.getAdapter().getItem(0));
        assertEquals(View.GONE, MainActivity.mainDelect.getVisibility());
        assertEquals(View.VISIBLE, activity.mianLogo.getVisibility());

        // back leaves select mode first; then it acts as before and closes the screen
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        touchLong(grid, 0);
        assertEquals(View.VISIBLE, MainActivity.mainDelect.getVisibility());
        // The first back press only leaves select mode; the activity does not finish until the
        // second press.
        back();
        assertEquals(View.GONE, MainActivity.mainDelect.getVisibility());
        assertEquals(View.VISIBLE, activity.mianSetting.getVisibility());
        assertFalse(activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());
    }

    /**
     * The cell's centre is given in the grid's own coordinates. Advancing the looper clock by
     * twice the long-press timeout lets the grid's long-press callback fire before the finger
     * lifts.
     */
    private void touchLong(GridView grid, int position) {
        View cell = grid.getChildAt(position);
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        touch(grid, MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(ViewConfiguration.getLongPressTimeout() * 2L, TimeUnit.MILLISECONDS);
        touch(grid, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    private void back() {
        // Both halves of the key press are sent, because back is acted on at the key's release.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /**
     * Writes eight bytes and sets the modification time in milliseconds: time 3000 becomes
     * 3,000,000 ms. This is the value the page sorts by.
     */
    private static String video(File dir, String name, long time) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        f.setLastModified(time * 1000);
        return f.getAbsolutePath();
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single pointer with meta state 0. Down time and event time are the same, and the event
        // is recycled after dispatch.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first, in pre-order: it returns the first view of the class, or null when the tree
     * holds none.
     */
    static <T> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) return t;
            }
        }
        return null;
    }
}
