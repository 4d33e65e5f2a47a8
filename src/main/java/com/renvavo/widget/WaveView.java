/*
 * Draws rings that grow and fade around the view's centre. start launches a Timer that ticks every
 * 40 ms. On each tick it adds a start time to mCircleList when SPEED ms have passed since the last
 * ring, drops rings older than DURATION, and asks for a redraw. onDraw turns each ring's age into
 * a radius and an alpha. stop cancels the timer and empties the list, and the timer thread and
 * onDraw touch the list only while holding its lock.
 */
package com.renvavo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Rings around the view's centre: while running, a new ring starts every SPEED ms and grows from
 * the initial to the max radius in DURATION ms, fading out as it grows.
 */
public class WaveView extends View {

    /** Life of one ring, ms. */
    private static final long DURATION = 2000;
    /** A new ring every SPEED ms. */
    private static final long SPEED = 500;

    /**
     * Both radii are 0 until they are set, and then every ring is drawn with radius 0.
     */
    private float mInitialRadius;
    private float mMaxRadius;
    public boolean mIsRunning;
    /**
     * Setting this to 0 makes the first tick create a ring at once, because now - 0 is at least
     * SPEED.
     */
    private long mLastCreateTime;
    /** Start times of the living rings. Filled on the Timer thread, read in onDraw. */
    private final ArrayList<Long> mCircleList = new ArrayList<Long>();
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Timer waveTimer;

    public WaveView(Context context) {
        super(context);
        init();
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
    }

    public void setInitialRadius(float radius) {
        mInitialRadius = radius;
    }

    public void setMaxRadius(float maxRadius) {
        mMaxRadius = maxRadius;
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void setStyle(Paint.Style style) {
        mPaint.setStyle(style);
    }

    public void start() {
        // This keeps a second start from running a second timer on the same list.
        if (mIsRunning) {
            return;
        }
        mIsRunning = true;
        mLastCreateTime = 0;
        waveTimer = new Timer();
        waveTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                synchronized (mCircleList) {
                    // With 40 ms ticks, a ring is added on the first tick at least 500 ms after
                    // the last one, so about every 520 ms.
                    if (now - mLastCreateTime >= SPEED) {
                        mCircleList.add(now);
                        mLastCreateTime = now;
                    }
                    Iterator<Long> it = mCircleList.iterator();
                    while (it.hasNext()) {
                        if (now - it.next() > DURATION) {
                            it.remove();
                        }
                    }
                }
                // postInvalidate is used because this runs on the Timer thread, not the UI thread.
                postInvalidate();
            }
        }, 0, 40);
    }

    public void stop() {
        mIsRunning = false;
        if (waveTimer != null) {
            waveTimer.cancel();
            waveTimer = null;
        }
        synchronized (mCircleList) {
            mCircleList.clear();
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = System.currentTimeMillis();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        int alpha = Color.alpha(mPaint.getColor());
        synchronized (mCircleList) {
            for (Long createTime : mCircleList) {
                // The fraction is capped at 1 for a ring older than DURATION that the timer has
                // not yet removed. For example, a ring 1000 ms old with radii 20 and 100 gives a
                // fraction of 0.5, a radius of 60 and half the base alpha.
                float fraction = Math.min(1f, (now - createTime) / (float) DURATION);
                float radius = mInitialRadius + (mMaxRadius - mInitialRadius) * fraction;
                mPaint.setAlpha((int) (alpha * (1f - fraction)));
                canvas.drawCircle(cx, cy, radius, mPaint);
            }
        }
        mPaint.setAlpha(alpha);
    }
}
