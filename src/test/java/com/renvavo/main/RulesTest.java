/*
 * Checks, in isolation and with exact inputs, the rules the main screen builds on: ZoomImageView's
 * matrix under drags and pinches, MainActivity's reading of A6 8B records into the static isGps
 * flag, and WifiStateReceiver's checks on the connection info. values, scaleOf and pinch are
 * package-visible so MainScreenTest reuses them on the help pictures. Gestures here go straight to
 * the view, so their coordinates are the view's own.
 */
package com.renvavo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.logic.lgwifilib.LogicWiFi;
import com.renvavo.R;
import com.renvavo.activity.MainActivity;
import com.renvavo.utils.SPUtils;
import com.renvavo.utils.WifiStateReceiver;
import com.renvavo.widget.ZoomImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

/** The rules the main screen rests on: the GPS flag's bits, zoom limits, the Wi-Fi checks. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Copies the nine matrix entries, indexed by Matrix's MSCALE_X, MTRANS_Y and so on; the cast
     * limits it to ZoomImageView.
     */
    static float[] values(View v) {
        float[] m = new float[9];
        ((ZoomImageView) v).getImageMatrix().getValues(m);
        return m;
    }

    static float scaleOf(View v) {
        // The horizontal scale factor, a ratio rather than pixels; callers multiply by the
        // intrinsic width to get a displayed size.
        return values(v)[Matrix.MSCALE_X];
    }

    /** Two fingers on the view's diagonal, symmetric about its centre, moving from span `from` to `to` (fractions). */
    static void pinch(View v, float from, float to) {
        long down = SystemClock.uptimeMillis();
        // Ten moves interpolate the span; the first two events put fingers down at the start span
        // and the last two lift them, 14 events in all.
        int steps = 10;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        for (int s = 0; s <= steps + 3; s++) {
            // k clamps to 0..steps: s = 0 and 1 give k = 0, s = 2..11 give k = 1..10, and s = 12
            // and 13 stay at k = 10, so the fingers lift at the final span.
            int k = Math.max(0, Math.min(steps, s - 1));
            // half is half the span as a fraction; pinch(v, 0.5, 1) at k = 5 gives (0.5 + 0.25) /
            // 2 = 0.375, placing the fingers at 0.125 and 0.875 of width and height.
            float half = (from + (to - from) * k / steps) / 2;
            MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[2];
            for (int i = 0; i < 2; i++) {
                float f = i == 0 ? 0.5f - half : 0.5f + half;
                c[i] = new MotionEvent.PointerCoords();
                c[i].x = v.getWidth() * f;
                c[i].y = v.getHeight() * f;
                c[i].pressure = 1;
                c[i].size = 1;
            }
            int action;
            int count = 2;
            // Only pointer 0 is down for the first and last events; the array still holds two
            // coordinates, but count limits the event to the first.
            if (s == 0) {
                action = MotionEvent.ACTION_DOWN;
                count = 1;
            } else if (s == 1) {
                // Pointer index 1 goes into the action's index bits to say the second finger went
                // down, and below, up.
                action = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
            } else if (s == steps + 2) {
                action = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
            } else if (s == steps + 3) {
                action = MotionEvent.ACTION_UP;
                count = 1;
            } else {
                action = MotionEvent.ACTION_MOVE;
            }
            // Precision 1 in x and y, with zero for meta state, button state, edge flags, device,
            // source and flags; all events share the down time.
            MotionEvent e = MotionEvent.obtain(down, down + s * 20L, action, count, props, c, 0, 0, 1, 1, 0, 0, 0, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private static void drag(View v, float dy) {
        long down = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // With dy = 100 the four events sit at y, y + 50, y + 100 and y + 100: min(i, 2) caps
            // the offset, so the up repeats the last move's position.
            MotionEvent e = MotionEvent.obtain(down, down + i * 20L, actions[i], x, y + dy * Math.min(i, 2) / 2, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void zoomStaysBetweenOneAndFourTimesAndPanStopsAtThePictureEdges() {
        ZoomImageView v = new ZoomImageView(RuntimeEnvironment.getApplication());
        v.setImageResource(R.drawable.help_connect_en);
        // On the 300 x 400 view this gives a 1x picture 300 wide and 600 tall, twice the width in
        // height.
        v.setPicZoomHeightWidth(2f, 1f);
        // Laying out gives the view its size without a window; the asserts after it read the
        // matrix straight away.
        v.layout(0, 0, 300, 400);
        Drawable d = v.getDrawable();
        float[] m = values(v);
        // 1x: the view's width, twice as tall, from the top
        assertEquals(300, m[Matrix.MSCALE_X] * d.getIntrinsicWidth(), 0.5f);
        assertEquals(600, m[Matrix.MSCALE_Y] * d.getIntrinsicHeight(), 0.5f);
        assertEquals(0, m[Matrix.MTRANS_Y], 0.5f);
        // Dragging down at the top cannot pull the picture below y = 0.
        drag(v, 100);
        assertEquals(0, values(v)[Matrix.MTRANS_Y], 0.5f);
        // Dragging up 500 stops at -200, since a 600-tall picture in a 400-tall view can move up
        // only 600 - 400 = 200.
        drag(v, -500);
        assertEquals(-200, values(v)[Matrix.MTRANS_Y], 0.5f);

        // Four spreads of 0.6 to 1.2 push past the limit, and the width stops at 1200 = 4 x 300.
        for (int i = 0; i < 4; i++) {
            pinch(v, 0.6f, 1.2f);
        }
        assertEquals(1200, values(v)[Matrix.MSCALE_X] * d.getIntrinsicWidth(), 0.5f);
        // Four pinches back in return to 300 wide, the 1x lower limit, with no horizontal offset.
        for (int i = 0; i < 4; i++) {
            pinch(v, 1.2f, 0.6f);
        }
        m = values(v);
        assertEquals(300, m[Matrix.MSCALE_X] * d.getIntrinsicWidth(), 0.5f);
        assertEquals(0, m[Matrix.MTRANS_X], 0.5f);

        // a picture shorter than the view is centred and does not move
        v.setPicZoomHeightWidth(0.5f, 1f);
        assertEquals(125, values(v)[Matrix.MTRANS_Y], 0.5f);
        // With no room to pan vertically, a drag leaves it at 125.
        drag(v, 80);
        assertEquals(125, values(v)[Matrix.MTRANS_Y], 0.5f);
    }

    /**
     * Takes ints so bytes above 0x7F are written plainly; the byte cast keeps the low eight bits.
     */
    private static LogicWiFi.lgRecvInFo record(int... bytes) {
        LogicWiFi.lgRecvInFo r = new LogicWiFi.lgRecvInFo();
        r.Data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            r.Data[i] = (byte) bytes[i];
        }
        return r;
    }

    @Test
    public void gpsFlagIsBitSixOfByteSixOfTheA68BRecordAndTheLastOneDecides() {
        // isGps is static, so it is set false here and again in finally to keep other tests clear
        // of this one.
        MainActivity.isGps = false;
        SPUtils.put(RuntimeEnvironment.getApplication(), "isFirst", false);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        try {
            // 0x40 in byte 6 is bit 6 alone.
            a.CallbackParameters(new LogicWiFi.lgRecvInFo[]{record(0xA6, 0x8B, 0, 0, 0, 0, 0x40)});
            assertTrue(MainActivity.isGps);
            // other records, even with the bit set, change nothing
            a.CallbackParameters(new LogicWiFi.lgRecvInFo[]{record(0xA6, 0x8C, 0, 0, 0, 0, 0x00), record(0xA5, 0x8B, 0, 0, 0, 0, 0)});
            assertTrue(MainActivity.isGps);
            // every other bit of byte 6 set, bit 6 clear
            a.CallbackParameters(new LogicWiFi.lgRecvInFo[]{record(0xA6, 0x8B, 0xFF, 0xFF, 0xFF, 0xFF, 0xBF)});
            assertFalse(MainActivity.isGps);
            // Two A6 8B records in one call: the second, 0x80 with bit 6 clear, overrides the
            // first.
            a.CallbackParameters(new LogicWiFi.lgRecvInFo[]{record(0xA6, 0x8B, 0, 0, 0, 0, 0x40), record(0xA6, 0x8B, 0, 0, 0, 0, 0x80)});
            assertFalse(MainActivity.isGps);
            // 0xC0 has bits 7 and 6 set; as the last record it sets the flag whatever came before.
            a.CallbackParameters(new LogicWiFi.lgRecvInFo[]{record(0xA6, 0x8B, 0, 0, 0, 0, 0), record(0xA6, 0x8B, 0, 0, 0, 0, 0xC0)});
            assertTrue(MainActivity.isGps);
            // An empty or null batch is accepted and leaves the flag as it was.
            a.CallbackParameters(new LogicWiFi.lgRecvInFo[0]);
            a.CallbackParameters(null);
            assertTrue(MainActivity.isGps);
        } finally {
            // This class keeps no list of controllers, so the one activity is torn down here.
            c.pause().stop().destroy();
            MainActivity.isGps = false;
        }
    }

    @Test
    public void jhWifiIsTheAddressPrefixAndTheWifiNameLosesItsQuotes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // A loopback address is not JH Wi-Fi, and an SSID without quotes comes back as set.
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(info).setSSID("FPV_WIFI_12");
        shadowOf(wm).setConnectionInfo(info);
        assertFalse(WifiStateReceiver.isJhWifi(app));
        assertEquals("FPV_WIFI_12", WifiStateReceiver.getWifiName(app));
        // An address built from JH_IP_PREFIX counts as JH, and the platform's <unknown ssid>
        // placeholder gives an empty name.
        shadowOf(info).setInetAddress(InetAddress.getByName(WifiStateReceiver.JH_IP_PREFIX + "1"));
        shadowOf(info).setSSID("<unknown ssid>");
        assertTrue(WifiStateReceiver.isJhWifi(app));
        assertEquals("", WifiStateReceiver.getWifiName(app));
    }
}
