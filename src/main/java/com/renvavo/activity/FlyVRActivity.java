/*
 * Shows the live video stream twice, side by side, in two eye views, each with a status strip that
 * a one-second timer keeps current. onCreate binds the views, reads the "GPS" extra, registers
 * this activity as the LogicWiFi callback receiver, borrows a WifiStateReceiver from a static
 * field of FlyGPSActivity or FlyContryActivity, and starts the timer. Frames arrive through
 * CallbackStream, and the satellite count and battery level come from static fields of
 * FlyGPSActivity.
 */
package com.renvavo.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.logic.lgwifilib.LogicWiFi;
import com.logic.lgwifilib.lgEyeView;
import com.renvavo.R;
import com.renvavo.utils.WifiStateReceiver;

import java.util.Timer;
import java.util.TimerTask;

public class FlyVRActivity extends BaseActivity implements View.OnClickListener, LogicWiFi.LogicWiFiInterface {
    @BindView(R.id.lgview_left)
    com.logic.lgwifilib.lgEyeView lgviewLeft;
    @BindView(R.id.lgview_right)
    com.logic.lgwifilib.lgEyeView lgviewRight;
    @BindView(R.id.wifistate)
    ImageView wifistate;
    @BindView(R.id.iv_gps)
    ImageView ivGps;
    @BindView(R.id.tv_gpsnum)
    TextView tvGpsnum;
    @BindView(R.id.ic_battery)
    ImageView icBattery;
    @BindView(R.id.ic_back)
    ImageView icBack;
    @BindView(R.id.wifistate_right)
    ImageView wifistateRight;
    @BindView(R.id.iv_gps_right)
    ImageView ivGpsRight;
    @BindView(R.id.tv_gpsnum_right)
    TextView tvGpsnumRight;
    @BindView(R.id.ic_battery_right)
    ImageView icBatteryRight;
    @BindView(R.id.ic_back_right)
    ImageView icBackRight;
    /**
     * Created once by setWifiState and set back to null in onDestroy. While it is non-null it
     * stops a second timer from starting.
     */
    private Timer timer;

    private WifiStateReceiver wifistatereceiver;
    /**
     * Taken from the "GPS" intent extra, and false when the extra is absent. It picks which
     * activity supplies the receiver and, when false, hides the GPS and battery views on both
     * halves.
     */
    private boolean isGps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flyvr);
        ButterKnife.bind(this);
        isGps = getIntent().getBooleanExtra("GPS",false);
        initViews();
        // Routes all LogicWiFi callbacks to this activity, replacing the previous receiver, until
        // onDestroy. Frames can still be on their way then, so CallbackStream checks its views.
        LogicWiFi.getInstance().Interface = this;
        // The receiver comes from another activity's static field, so it may be null here. The
        // timer tick checks for null before each use.
        if (isGps){
            wifistatereceiver = FlyGPSActivity.wifistatereceiver;
        }else {
            wifistatereceiver = FlyContryActivity.wifistatereceiver;
        }
        setWifiState();
    }


    /**
     * The level last shown on the Wi-Fi icons, read and written only inside runnables on the UI
     * thread. Because it starts at 0, a first reading of 0 changes nothing.
     */
    private int lastWifiLevel = 0;

    private void setWifiState() {

        // Returns early when a timer already exists, so a second call does not start another one.
        if (timer != null) return;
        timer = new Timer();
        // Runs at once, then every 1000 ms on the Timer's own thread, which is why each view
        // change is posted through runOnUiThread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Read once: onDestroy clears the field while a tick may be running.
                WifiStateReceiver wifistatereceiver = FlyVRActivity.this.wifistatereceiver;
                if (wifistatereceiver != null) {
                    // Strength is read only while IsConnect() returns 1. Otherwise the icons keep
                    // their last level.
                    if (LogicWiFi.getInstance().IsConnect() == 1) {
                        int strength = wifistatereceiver.getStrength(FlyVRActivity.this);
                        // Caps the level at 4: a strength of 6 shows as 4 and a strength of 3
                        // stays 3. Values below 0 pass through unchanged.
                        final int finalStrength = strength <= 4 ? strength : 4;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (lastWifiLevel != finalStrength) {
                                    wifistate.setImageLevel(finalStrength);
                                    wifistateRight.setImageLevel(finalStrength);
                                    lastWifiLevel = finalStrength;
                                }
                            }
                        });
                    }
                }
                // Runs on every tick, whether or not the link is up. When isGps is false these
                // views are hidden but are still updated.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvGpsnum.setText(""+FlyGPSActivity.satellite);
                        tvGpsnumRight.setText(""+FlyGPSActivity.satellite);
                        icBattery.setImageLevel(FlyGPSActivity.battery);
                        icBatteryRight.setImageLevel(FlyGPSActivity.battery);
                    }
                });
            }
        }, 0, 1000);

    }

    /**
     * Each eye view shows the flybg drawable until the first frame turns its background
     * transparent.
     */
    private void initViews() {

        lgviewLeft.setBackgroundResource(R.drawable.flybg);
        lgviewRight.setBackgroundResource(R.drawable.flybg);
        lgviewLeft.EnableTouches = false;
        lgviewRight.EnableTouches = false;
        lgviewLeft.setEyeModle(0);
        lgviewRight.setEyeModle(0);
        if (!isGps){
            ivGps.setVisibility(View.GONE);
            tvGpsnum.setVisibility(View.GONE);
            icBattery.setVisibility(View.GONE);

            ivGpsRight.setVisibility(View.GONE);
            tvGpsnumRight.setVisibility(View.GONE);
            icBatteryRight.setVisibility(View.GONE);
        }
        icBack.setOnClickListener(this);
        icBackRight.setOnClickListener(this);

    }


    /**
     * Both back buttons use this listener, and any click simply closes the activity.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * Left empty, as is every callback here except CallbackStream. The LogicWiFi interface
     * requires each one to exist.
     */
    @Override
    public void CallbackConnectState(int state) {

    }

    @Override
    public void CallbackBroadcastInFo(LogicWiFi.lgBroadcastInFo inFo) {

    }

    private Bitmap bitmap;

    /**
     * Draws only frames with StreamFormat 0, handing the same buffer to both eye views. Other
     * formats, and null frame info or data, are ignored.
     */
    @Override
    public void CallbackStream(LogicWiFi.lgFrameInFo frameInFo, final byte[] RGBdata) {
        if (frameInFo == null) return;
        if (RGBdata == null) return;
        switch (frameInFo.StreamFormat) {
            case 0: {

                if (lgviewLeft != null && lgviewRight != null){
                    lgviewLeft.DrawYUV(RGBdata, frameInFo.Width, frameInFo.Height);
                    lgviewRight.DrawYUV(RGBdata, frameInFo.Width, frameInFo.Height);
                    // Frames come on the library's thread; the backgrounds change on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (lgviewLeft != null && lgviewRight != null) {
                                lgviewLeft.setBackgroundResource(R.color.transparent);
                                lgviewRight.setBackgroundResource(R.color.transparent);
                            }
                        }
                    });
                }

            }
            break;
        }
    }

    @Override
    public void CallbackCapturePhoto(String filename) {

    }

    @Override
    public void CallbackH264Stream(LogicWiFi.lgH264StreamInFo inFo, byte[] dat) {

    }

    @Override
    public void CallbackParameters(LogicWiFi.lgRecvInFo[] infos) {

    }

    @Override
    public void CallbackUpgrade(int state, int value) {

    }

    @Override
    public void CallbackSdCarBasicInFo(LogicWiFi.lgSdCarBasicInFo inFo) {

    }

    @Override
    public void CallbackSdCarFileInFo(LogicWiFi.lgSdCarFileInFo inFo) {

    }

    @Override
    public void CallbackSdCarDlState(LogicWiFi.lgSdCarDlState dlState) {

    }

    @Override
    public void CallbackSdCarState(LogicWiFi.lgSdCarStatusInFo inFo) {

    }

    @Override
    public void CallbackRecYuv(byte[] yuv, int Width, int Height) {

    }

    /**
     * Stops the timer and drops the receiver first, then replaces the layout with view_null and
     * clears the eye-view fields. Once those fields are null, later stream callbacks skip drawing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer!=null){
            timer.cancel();
            timer = null;
        }
        wifistatereceiver = null;
        // Going back, the screen below resumes and takes the callback before this runs; keep it.
        if (LogicWiFi.getInstance().Interface == this) {
            LogicWiFi.getInstance().Interface = null;
        }
        setContentView(R.layout.view_null);
        lgviewLeft = null;
        lgviewRight = null;
    }
}
