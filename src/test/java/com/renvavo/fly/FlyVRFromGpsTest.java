package com.renvavo.fly;

import static com.renvavo.fly.FlyScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavo.DroneProcess;
import com.renvavo.R;
import com.renvavo.activity.FlyGPSActivity;
import com.renvavo.activity.FlyVRActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The VR screen opened from the GPS flight screen also shows satellites and battery. */
@RunWith(RobolectricTestRunner.class)
public class FlyVRFromGpsTest {

    @Test
    public void vrFromGps() throws Exception {
        DroneProcess drone = start();
        ActivityController<FlyGPSActivity> gps = Robolectric.buildActivity(FlyGPSActivity.class).setup();
        try {
            frame(drone, f -> true);
            // Zeroing the statics means the later wait can pass only on values taken from the
            // report below.
            FlyGPSActivity.satellite = 0;
            FlyGPSActivity.battery = 0;
            gps.get().findViewById(R.id.ic_vr).performClick();
            Intent intent = shadowOf(gps.get()).getNextStartedActivity();
            // The captured intent is reused to build the VR screen, so its GPS flag reaches it.
            assertTrue(intent.getBooleanExtra("GPS", false));
            // the drone's report: battery 3, 9 satellites
            drone.record("A6 8B 00 00 00 00 00 00 0C 00 00 20 01");
            assertTrue(until(() -> FlyGPSActivity.satellite == 9 && FlyGPSActivity.battery == 3));
            // The GPS screen is paused before the VR one is built, as Android does when one
            // activity covers another.
            gps.pause();
            ActivityController<FlyVRActivity> vr = Robolectric.buildActivity(FlyVRActivity.class, intent).setup();
            FlyVRActivity vrActivity = vr.get();
            assertTrue(until(() -> vrActivity.findViewById(R.id.lgview_right).getBackground() instanceof ColorDrawable));
            assertTrue(until(() -> ((ImageView) vrActivity.findViewById(R.id.wifistate)).getDrawable().getLevel() == 4
                    && "9".equals(((TextView) vrActivity.findViewById(R.id.tv_gpsnum_right)).getText().toString())));
            // Battery level 3 and the right half's satellite views come from the values the report
            // set.
            assertEquals(3, ((ImageView) vrActivity.findViewById(R.id.ic_battery)).getDrawable().getLevel());
            assertEquals(View.VISIBLE, vrActivity.findViewById(R.id.iv_gps_right).getVisibility());
            vrActivity.findViewById(R.id.ic_back).performClick();
            assertTrue(vrActivity.isFinishing());
            vr.pause().stop().destroy();
        } finally {
            gps.pause().stop().destroy();
            drone.close();
        }
    }
}
