// Stands in for lgXxhView of the camera maker's Wi-Fi camera library (com.logic.newsurfacelib), the
// video renderer of FlyContryActivity and FlyGPSActivity. Written from its callers: a View that
// keeps the latest RGB frame given to doFrame (LogicWiFi's CallbackStream data, 3 bytes a pixel)
// and draws it scaled to the view's size, as lgEyeView does (it shares lgEyeView's drawing). startHwEncoder/stopHwEncoder stand in for the hardware
// H.264 encoder: each frame drawn while it runs goes to lgHwEncoder, which hands it on as a JPEG
// (see lgHwEncoder).
package com.logic.newsurfacelib;

import android.content.Context;
import android.util.AttributeSet;

import com.logic.lgwifilib.LogicWiFi;
import com.logic.lgwifilib.lgEyeView;

public class lgXxhView extends lgEyeView {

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
        if (info == null) {
            return;
        }
        int[] px = setFrame(rgb, info.Width, info.Height);
        lgHwEncoder enc;
        synchronized (this) {
            enc = encoder;
        }
        if (px != null && enc != null) {
            enc.encode(px, info.Width, info.Height);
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
}
