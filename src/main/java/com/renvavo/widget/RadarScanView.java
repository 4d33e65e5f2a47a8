package com.renvavo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Radar: rings and a line sweeping round (5 degrees every 40 ms, a turn in about 3 s) while the
 * view is attached. The phone is the centre, north is up; setPointLoaction puts the drone's dot at
 * its bearing and distance from the phone, `range` metres being the rim (farther stays on the
 * rim). setPointLoaction is called from a Timer thread.
 */
public class RadarScanView extends View {

    private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint phonePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint dronePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private volatile float scanAngle;
    private Timer scanTimer;
    private volatile boolean hasPoint;
    /** Drone bearing in degrees clockwise from north. */
    private volatile float pointBearing;
    /** Drone distance as a fraction of the radius, 0..1. */
    private volatile float pointScale;

    public RadarScanView(Context context) {
        super(context);
        init();
    }

    public RadarScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        ringPaint.setColor(Color.parseColor("#00e676"));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2);
        linePaint.setColor(Color.parseColor("#00e676"));
        linePaint.setStrokeWidth(4);
        phonePaint.setColor(Color.WHITE);
        dronePaint.setColor(Color.RED);
    }

    public void setPointLoaction(LatLng phone, LatLng drone, int range) {
        float[] results = new float[2];
        Location.distanceBetween(phone.latitude, phone.longitude, drone.latitude, drone.longitude, results);
        float scale = results[0] / range;
        pointScale = scale > 1 ? 1 : scale;
        pointBearing = results[1];
        hasPoint = true;
        postInvalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scanTimer = new Timer();
        scanTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                scanAngle = (scanAngle + 5) % 360;
                postInvalidate();
            }
        }, 0, 40);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (scanTimer != null) {
            scanTimer.cancel();
            scanTimer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy) - 2;
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, r * i / 3, ringPaint);
        }
        canvas.drawLine(cx - r, cy, cx + r, cy, ringPaint);
        canvas.drawLine(cx, cy - r, cx, cy + r, ringPaint);
        // Angles are clockwise from up (north).
        double a = Math.toRadians(scanAngle);
        canvas.drawLine(cx, cy, cx + (float) (r * Math.sin(a)), cy - (float) (r * Math.cos(a)), linePaint);
        canvas.drawCircle(cx, cy, r * 0.04f, phonePaint);
        if (hasPoint) {
            double b = Math.toRadians(pointBearing);
            float d = r * pointScale;
            canvas.drawCircle(cx + (float) (d * Math.sin(b)), cy - (float) (d * Math.cos(b)), r * 0.05f, dronePaint);
        }
    }
}
