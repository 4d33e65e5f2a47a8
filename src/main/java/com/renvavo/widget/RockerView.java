package com.renvavo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvavo.activity.FlyContryActivity;

/**
 * On-screen joystick. The base image fills a square centred in the view; the knob (40% of the
 * base) follows the finger but stays inside the base, and springs back to the centre on release.
 * getXV()/getYV() are 0..255, 128 with the knob centred, Y growing upward. They are read by the
 * activities' packet Timer threads.
 *
 * As the gravity hint (setSensorTips(true)) it shows only the hint image; the first touch then
 * turns gravity control on through FlyContryActivity.openGracitySemsor() and starts the WaveView
 * at the wave position (setWaveXY). setSensorTips(false) leaves the hint mode.
 */
public class RockerView extends View {

    private Drawable rockBg;
    private Drawable rockBtn;
    /** Knob offset from the centre, in px. */
    private float btnX, btnY;
    private volatile int xv = 128;
    private volatile int yv = 128;

    private WaveView waveView;
    private FlyContryActivity activity;
    private int waveX, waveY;
    private boolean isSensorTips;
    private boolean isGravityOpen;

    public RockerView(Context context) {
        super(context);
    }

    public RockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRockBgImg(int resId) {
        rockBg = resId == 0 ? null : getResources().getDrawable(resId);
        invalidate();
    }

    /**
     * 0 = no knob.
     */
    public void setRockBtnImg(int resId) {
        rockBtn = resId == 0 ? null : getResources().getDrawable(resId);
        invalidate();
    }

    public int getXV() {
        return xv;
    }

    public int getYV() {
        return yv;
    }

    /**
     * Puts the knob at (x, y) px from the centre; (0, 0) centres it.
     */
    public void setRockerBtn_XY(int x, int y) {
        moveBtn(x, y);
    }

    /**
     * Drops the images; the view draws nothing more after this.
     */
    public void release() {
        rockBg = null;
        rockBtn = null;
    }

    public void setWaveView(WaveView waveView) {
        this.waveView = waveView;
    }

    public void setActivity(FlyContryActivity activity) {
        this.activity = activity;
    }

    /**
     * Where the WaveView is put when the hint is touched (its x, y in its parent). The activity
     * passes the rocker's own left/top; the WaveView has the rocker's size, so the rings grow
     * around the hint image.
     */
    public void setWaveXY(int x, int y) {
        waveX = x;
        waveY = y;
    }

    public void setSensorTips(boolean isSensorTips) {
        this.isSensorTips = isSensorTips;
        isGravityOpen = false;
        moveBtn(0, 0);
    }

    /** Radius of the base: half the smaller side. */
    private float baseRadius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    private float btnRadius() {
        return baseRadius() * 0.4f;
    }

    /** How far the knob centre can move from the centre. */
    private float maxOffset() {
        return baseRadius() - btnRadius();
    }

    private void moveBtn(float x, float y) {
        float max = maxOffset();
        float len = (float) Math.sqrt(x * x + y * y);
        if (len > max && len > 0) {
            x = x * max / len;
            y = y * max / len;
        }
        btnX = x;
        btnY = y;
        if (max > 0) {
            xv = toValue(128 + x / max * 128);
            yv = toValue(128 - y / max * 128);
        } else {
            xv = 128;
            yv = 128;
        }
        invalidate();
    }

    /** Rounds a stick value and keeps it within 0..255 (GravitySensor uses it too). */
    static int toValue(float v) {
        int i = Math.round(v);
        if (i < 0) {
            return 0;
        }
        if (i > 255) {
            return 255;
        }
        return i;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = baseRadius();
        if (rockBg != null) {
            rockBg.setBounds((int) (cx - r), (int) (cy - r), (int) (cx + r), (int) (cy + r));
            rockBg.draw(canvas);
        }
        if (rockBtn != null) {
            float br = btnRadius();
            float bx = cx + btnX;
            float by = cy + btnY;
            rockBtn.setBounds((int) (bx - br), (int) (by - br), (int) (bx + br), (int) (by + br));
            rockBtn.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isSensorTips) {
            if (event.getAction() == MotionEvent.ACTION_DOWN && !isGravityOpen) {
                isGravityOpen = true;
                if (activity != null) {
                    activity.openGracitySemsor();
                }
                if (waveView != null) {
                    waveView.setX(waveX);
                    waveView.setY(waveY);
                    waveView.start();
                }
            }
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                moveBtn(event.getX() - getWidth() / 2f, event.getY() - getHeight() / 2f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveBtn(0, 0);
                break;
        }
        return true;
    }
}
