// Stands in for lgEyeView of the camera maker's Wi-Fi camera library (com.logic.lgwifilib), the
// renderer FlyVRActivity shows one eye in. Written from its callers: a View that keeps the latest
// RGB frame given to DrawYUV (despite the name the data is RGB, 3 bytes a pixel, as LogicWiFi's
// CallbackStream delivers it) and draws it scaled to the view's size. EnableTouches and
// setEyeModle are kept; the real renderer's touch gestures and eye distortion are not stood in
// for, and every mode draws the whole picture (FlyVRActivity uses mode 0).
package com.logic.lgwifilib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class lgEyeView extends View {

    public boolean EnableTouches = true;
    private int eyeModle;
    private Bitmap frame;
    private final Rect dst = new Rect();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public lgEyeView(Context context) {
        super(context);
    }

    public lgEyeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public lgEyeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEyeModle(int modle) {
        eyeModle = modle;
    }

    /** Takes one RGB frame of width x height and redraws; may be called from any thread. */
    public void DrawYUV(byte[] rgb, int width, int height) {
        setFrame(rgb, width, height);
    }

    /**
     * Keeps rgb as the frame to draw and redraws; gives its ARGB pixels (which lgXxhView hands to
     * its encoder), or null when the data is no whole frame.
     */
    protected int[] setFrame(byte[] rgb, int width, int height) {
        if (rgb == null || width <= 0 || height <= 0 || rgb.length < width * height * 3) {
            return null;
        }
        int[] px = new int[width * height];
        for (int i = 0, j = 0; i < px.length; i++, j += 3) {
            px[i] = 0xff000000 | ((rgb[j] & 0xff) << 16) | ((rgb[j + 1] & 0xff) << 8) | (rgb[j + 2] & 0xff);
        }
        synchronized (this) {
            if (frame == null || frame.getWidth() != width || frame.getHeight() != height) {
                frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            frame.setPixels(px, 0, width, 0, 0, width, height);
        }
        postInvalidate();
        return px;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (this) {
            if (frame != null) {
                dst.set(0, 0, getWidth(), getHeight());
                canvas.drawBitmap(frame, null, dst, paint);
            }
        }
    }
}
