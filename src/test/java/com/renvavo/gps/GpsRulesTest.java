/*
 * Checks the rules the GPS flight screen rests on by driving it through the Gps helper: the
 * settings frame it sends and when it stops sending it, how status and position replies change the
 * views and map marker, and the byte and coordinate conversions it uses. The first two tests open
 * the screen with the link already up and push encoded replies through the drone; the last calls
 * the utilities directly.
 */
package com.renvavo.gps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.renvavo.R;
import com.renvavo.utils.DataUtils;
import com.renvavo.utils.MapFixUtil;
import com.renvavo.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The frame, record and coordinate rules the GPS flight screen rests on. */
@RunWith(RobolectricTestRunner.class)
public class GpsRulesTest {

    @Test
    public void settingsFramePacksBitsAndGivesUpAfterElevenOtherReplies() throws Exception {
        try (Gps gps = new Gps()) {
            // Stored height and distance limits that the settings frame packs into bytes 15 to 17.
            SPUtils.put(gps.app, "Flygaodu", 300);
            SPUtils.put(gps.app, "Flyjuli", 500);
            gps.open(true);
            byte[] s = gps.waitFrames(0x0A, 2);
            assertEquals(19, s.length);
            assertArrayEquals(new byte[]{0x2C, (byte) 0xD1, 0x07}, new byte[]{s[15], s[16], s[17]});
            assertTrue(Gps.checksumOk(s));
            // Ten status replies, none of them a settings reply, leave the 0x0A frame still
            // repeating; the eleventh stops it.
            for (int i = 0; i < 10; i++) gps.record(Gps.status(90, 0, 9, true));
            assertFalse(gps.quiet(0x0A, 300));
            gps.record(Gps.status(90, 0, 9, true));
            assertTrue(gps.quiet(0x0A, 500));
        }
    }

    @Test
    public void telemetryBitFields() throws Exception {
        try (Gps gps = new Gps()) {
            // Clearing the last known location leaves the phone without a fix when the screen
            // opens.
            shadowOf(gps.lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
            gps.open(true);
            gps.record(Gps.position(47.0005, 8.0, 5, 55, 0, 0)); // before the phone's first fix
            assertEquals("0", ((TextView) gps.view(R.id.tv_followlenght)).getText().toString());
            shadowOf(gps.lm).simulateLocation(Gps.location(Gps.PHONE_LAT, Gps.PHONE_LNG));
            ImageView battery = (ImageView) gps.view(R.id.ic_battery);
            // 31 satellites is the largest five-bit value.
            gps.record(Gps.status(106, 0, 31, true));
            assertEquals(106, battery.getDrawable().getLevel());
            assertEquals("31", ((TextView) gps.view(R.id.tv_gpsnum)).getText().toString());
            // Low state 2 drops the battery icon to level 1 and shows the warning.
            gps.record(Gps.status(10, 2, 4, true));     // very low
            assertEquals(1, battery.getDrawable().getLevel());
            assertEquals(View.VISIBLE, gps.view(R.id.lowbatterytips).getVisibility());
            gps.record(Gps.status(50, 3, 4, true));     // 3 counts as normal
            assertEquals(50, battery.getDrawable().getLevel());
            assertEquals(View.GONE, gps.view(R.id.lowbatterytips).getVisibility());

            // Each field is at the edge of its encoded range.
            gps.record(Gps.position(47.0005, 8.0, -100, 819.1, 12.7, -12.8));
            assertEquals("-100.0m", ((TextView) gps.view(R.id.tv_height)).getText().toString());
            assertEquals("819.1m", ((TextView) gps.view(R.id.tv_julitop)).getText().toString());
            assertEquals("12.7m/s", ((TextView) gps.view(R.id.tv_speedH)).getText().toString());
            assertEquals("-12.8m/s", ((TextView) gps.view(R.id.tv_speedV)).getText().toString());
            Marker fly = (Marker) Gps.field(gps.map(), "flymarker");
            assertNotNull(fly);
            // A zero position is taken as no fix, so the same marker object stays on the map.
            gps.record(Gps.position(0, 0, 5, 0, 0, 0));  // no fix: the marker stays
            assertEquals(fly, Gps.field(gps.map(), "flymarker"));
        }
    }

    @Test
    public void bytesAndCoordinates() {
        // int2byte is little-endian; the round trip covers zero, large positive, negative,
        // MIN_VALUE and -1.
        assertArrayEquals(new byte[]{4, 3, 2, 1}, DataUtils.int2byte(0x01020304));
        for (int v : new int[]{0, 1134567890, -1223456789, Integer.MIN_VALUE, -1}) {
            assertEquals(v, DataUtils.byte2int(DataUtils.int2byte(v)));
        }
        // 0.001° of latitude is about 111.2 m; a null second point gives 0.
        assertEquals(111.2f, MapFixUtil.calculateLineDistance(new LatLng(47, 8), new LatLng(47.001, 8)), 0.2f);
        assertEquals(0f, MapFixUtil.calculateLineDistance(new LatLng(47, 8), null), 0f);
        LatLng zurich = new LatLng(47.3769, 8.5417);
        // Outside China both conversions leave the point unchanged.
        assertEquals(zurich.toString(), MapFixUtil.wgs84_to_Gcj02(zurich).toString());
        assertEquals(zurich.toString(), MapFixUtil.gcj_to_wgs84(zurich.latitude, zurich.longitude).toString());
        LatLng beijing = new LatLng(39.9042, 116.4074);
        LatLng gcj = MapFixUtil.wgs84_to_Gcj02(beijing);
        float shift = MapFixUtil.calculateLineDistance(beijing, gcj);
        assertTrue(shift > 100 && shift < 1000);
        // The reverse conversion is approximate, landing within 5 m of the start.
        assertTrue(MapFixUtil.calculateLineDistance(beijing, MapFixUtil.gcj_to_wgs84(gcj.latitude, gcj.longitude)) < 5);
    }
}
