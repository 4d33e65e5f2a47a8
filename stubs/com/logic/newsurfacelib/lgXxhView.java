// Stands in for lgXxhView of the camera maker's Wi-Fi camera library (com.logic.newsurfacelib), the
// video renderer of FlyContryActivity and FlyGPSActivity. Written from its callers: a View that
// keeps the latest RGB frame given to doFrame (LogicWiFi's CallbackStream data, 3 bytes a pixel)
// and draws it scaled to the view's size. startHwEncoder/stopHwEncoder stand in for the hardware
// H.264 encoder: each frame drawn while it runs goes to lgHwEncoder, which hands it on as a JPEG
// (see lgHwEncoder).
package com.logic.newsurfacelib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.logic.lgwifilib.LogicWiFi;

public class lgXxhView extends View {

    private Bitmap frame;
    private final Rect dst = new Rect();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private lgHwEncoder encoder;

    public lgXxhView(Context context) {
        super(context);
    }

    public lgXxhView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public lgXxhView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Takes one frame (StreamFormat 0, RGB) and redraws; may be called from any thread. */
    public void doFrame(LogicWiFi.lgFrameInFo info, byte[] rgb) {
        if (info == null || rgb == null) {
            return;
        }
        int width = info.Width;
        int height = info.Height;
        if (width <= 0 || height <= 0 || rgb.length < width * height * 3) {
            return;
        }
        int[] px = new int[width * height];
        for (int i = 0, j = 0; i < px.length; i++, j += 3) {
            px[i] = 0xff000000 | ((rgb[j] & 0xff) << 16) | ((rgb[j + 1] & 0xff) << 8) | (rgb[j + 2] & 0xff);
        }
        lgHwEncoder enc;
        synchronized (this) {
            if (frame == null || frame.getWidth() != width || frame.getHeight() != height) {
                frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            frame.setPixels(px, 0, width, 0, 0, width, height);
            enc = encoder;
        }
        postInvalidate();
        if (enc != null) {
            enc.encode(px, width, height);
        }
    }

    /**
     * Starts the encoder at w x h: iface gets lgHwEncoderSpsPps at once (on this thread), then
     * lgHwEncoderH264 for each frame drawn. A running encoder is kept as it is.
     */
    public void startHwEncoder(int w, int h, lgHwEncoder.lgHwEncoderInterface iface) {
        lgHwEncoder enc;
        synchronized (this) {
            if (encoder != null) {
                return;
            }
            enc = encoder = new lgHwEncoder(w, h, iface);
        }
        enc.start();
    }

    /** Ends the encoder after its last frame, with lgHwEncoderStop(); nothing when none runs. */
    public void stopHwEncoder() {
        lgHwEncoder enc;
        synchronized (this) {
            enc = encoder;
            encoder = null;
        }
        if (enc != null) {
            enc.stop();
        }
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
