/*
 * Two SeekBars edit the two stored settings. onCreate sizes the back button, reads both values
 * through SPUtils with 30 as the default, maps them onto bar positions and only then attaches
 * itself as listener. Each later change maps the position back to metres, updates the label and
 * writes the value at once, so there is no separate save step.
 */
package com.renvavo.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvavo.R;
import com.renvavo.utils.SPUtils;

/**
 * FlyGPSActivity's settings: the distance limit "Flyjuli" (sent in 12 bits, also the map's max
 * radius) and the return altitude "Flygaodu" (sent in 10 bits), both in metres, default 30,
 * stored as Integer. FlyGPSActivity reads them again in onResume.
 */
public class FlyDatasSettingActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
    // A SeekBar starts at 0, so each bar's progress is the value minus its minimum.
    private static final int JULI_MIN = 10;
    /**
     * The distance bar's max is 500 - 10 = 490 steps of one metre.
     */
    private static final int JULI_MAX = 500;
    private static final int GAODU_MIN = 10;
    /**
     * The height bar covers 10 to 120 m in 110 steps.
     */
    private static final int GAODU_MAX = 120;

    private ImageView settingBack;
    private SeekBar seekJuli, seekGaodu;
    private TextView tvJuli, tvGaodu;
    /**
     * Landscape screen: width is the longer side.
     */
    private int w = MyApplication.width;
    private int h = MyApplication.height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fly_datas_setting);
        settingBack = (ImageView) findViewById(R.id.setting_back);
        seekJuli = (SeekBar) findViewById(R.id.seek_juli);
        seekGaodu = (SeekBar) findViewById(R.id.seek_gaodu);
        tvJuli = (TextView) findViewById(R.id.tv_juli);
        tvGaodu = (TextView) findViewById(R.id.tv_gaodu);

        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backParams.width = (int) (h * 0.1);
        backParams.height = (int) (h * 0.1);
        backParams.leftMargin = (int) (w * 0.03);
        backParams.topMargin = (int) (h * 0.04);
        settingBack.setLayoutParams(backParams);
        settingBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // SPUtils.get returns an Object. The (int) cast unboxes it as an Integer, which matches
        // both what onProgressChanged stores and the boxed default 30 used when nothing is saved
        // yet.
        int flyjuli = (int) SPUtils.get(this, "Flyjuli", 30);
        int flygaodu = (int) SPUtils.get(this, "Flygaodu", 30);
        // Max is set before progress, so a stored value such as 300 m (progress 290) is not cut to
        // the SeekBar's default max of 100.
        seekJuli.setMax(JULI_MAX - JULI_MIN);
        seekGaodu.setMax(GAODU_MAX - GAODU_MIN);
        // A stored value below 10 gives negative progress, which SeekBar clamps to 0, while the
        // label still shows the stored number.
        seekJuli.setProgress(flyjuli - JULI_MIN);
        seekGaodu.setProgress(flygaodu - GAODU_MIN);
        tvJuli.setText(flyjuli + "m");
        tvGaodu.setText(flygaodu + "m");
        // Listeners are attached after the initial setProgress calls, so opening the screen does
        // not write the settings back.
        seekJuli.setOnSeekBarChangeListener(this);
        seekGaodu.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.seek_juli:
                // Progress 0 gives 10 m and progress 490 gives 500 m.
                int flyjuli = progress + JULI_MIN;
                tvJuli.setText(flyjuli + "m");
                // Written on every step while dragging, for user and programmatic changes alike,
                // because fromUser is not checked.
                SPUtils.put(this, "Flyjuli", Integer.valueOf(flyjuli));
                break;
            case R.id.seek_gaodu:
                int flygaodu = progress + GAODU_MIN;
                tvGaodu.setText(flygaodu + "m");
                SPUtils.put(this, "Flygaodu", Integer.valueOf(flygaodu));
                break;
        }
    }

    /**
     * Empty; the listener interface requires these, and saving already happens on each change.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
