package com.renvavo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.renvavo.activity.FlyContryActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Track flight. The finger draws a path; when it lifts, the ball (FlyContryActivity.trackball,
 * the view R.id.ic_trackball) runs along the path from its start to its end. The ball moves
 * Translate_Time px every 20 ms (3, 6 or 9: 150, 300 or 450 px per second).
 * getTrackValueX()/getTrackValueY() are 0..127 and 64 when still: the ball's current direction as
 * stick values, X growing to the right and Y growing upward. They are read by the packet Timer.
 */
public class MyTarckView extends View {

    public static int Translate_Time = 3;

    private static final long TICK = 20;

    private Path path = new Path();
    /** The finger's points, x and y in turn. */
    private ArrayList<Float> points = new ArrayList<Float>();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private volatile Timer trackTimer;
    /** How far along the path the ball is, in px. */
    private float distance;
    private volatile int trackValueX = 64;
    private volatile int trackValueY = 64;

    public MyTarckView(Context context) {
        super(context);
        init();
    }

    public MyTarckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public int getTrackValueX() {
        return trackValueX;
    }

    public int getTrackValueY() {
        return trackValueY;
    }

    /**
     * Clears the path, stops the ball and hides it.
     */
    public void cleanTrack() {
        stopBall();
        path.reset();
        points.clear();
        if (FlyContryActivity.trackball != null) {
            FlyContryActivity.trackball.setVisibility(View.INVISIBLE);
        }
        invalidate();
    }

    private void stopBall() {
        if (trackTimer != null) {
            trackTimer.cancel();
            trackTimer = null;
        }
        trackValueX = 64;
        trackValueY = 64;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cleanTrack();
                path.moveTo(x, y);
                points.add(x);
                points.add(y);
                moveBall(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                points.add(x);
                points.add(y);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                points.add(x);
                points.add(y);
                startBall();
                break;
        }
        invalidate();
        return true;
    }

    private void startBall() {
        final float[] pts = new float[points.size()];
        for (int i = 0; i < pts.length; i++) {
            pts[i] = points.get(i);
        }
        distance = 0;
        final Timer timer = new Timer();
        trackTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (trackTimer != timer) {
                    return;
                }
                distance += Translate_Time;
                // Find the segment the ball is on.
                float walked = 0;
                for (int i = 0; i + 3 < pts.length; i += 2) {
                    float dx = pts[i + 2] - pts[i];
                    float dy = pts[i + 3] - pts[i + 1];
                    float len = (float) Math.sqrt(dx * dx + dy * dy);
                    if (len == 0) {
                        continue;
                    }
                    if (walked + len >= distance) {
                        float f = (distance - walked) / len;
                        trackValueX = toValue(64 + dx / len * 64);
                        trackValueY = toValue(64 - dy / len * 64);
                        final float bx = pts[i] + dx * f;
                        final float by = pts[i + 1] + dy * f;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // Nothing once cleanTrack or a new path has replaced this run.
                                if (trackTimer == timer) {
                                    moveBall(bx, by);
                                }
                            }
                        });
                        return;
                    }
                    walked += len;
                }
                // End of the path: the ball stays there, the stick goes back to still.
                timer.cancel();
                trackValueX = 64;
                trackValueY = 64;
                final float ex = pts[pts.length - 2];
                final float ey = pts[pts.length - 1];
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (trackTimer == timer) {
                            moveBall(ex, ey);
                        }
                    }
                });
            }
        }, 0, TICK);
    }

    private static int toValue(float v) {
        int i = Math.round(v);
        if (i < 0) {
            return 0;
        }
        if (i > 127) {
            return 127;
        }
        return i;
    }

    /**
     * Centres the ball on (x, y) of this view, whatever parent the ball has.
     */
    private void moveBall(float x, float y) {
        ImageView ball = FlyContryActivity.trackball;
        if (ball == null) {
            return;
        }
        int[] me = new int[2];
        int[] parent = new int[2];
        getLocationInWindow(me);
        ((View) ball.getParent()).getLocationInWindow(parent);
        ball.setX(me[0] - parent[0] + x - ball.getWidth() / 2f);
        ball.setY(me[1] - parent[1] + y - ball.getHeight() / 2f);
        ball.setVisibility(View.VISIBLE);
    }
}
