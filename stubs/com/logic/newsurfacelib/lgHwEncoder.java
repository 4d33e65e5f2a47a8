// Stands in for lgHwEncoder of the camera maker's Wi-Fi camera library (com.logic.newsurfacelib),
// the hardware H.264 encoder that lgXxhView feeds while FlyContryActivity records. Written from
// its callers. It does not make H.264: each frame is scaled to the encoder's size and compressed
// to a JPEG on one worker thread, and that JPEG is what lgHwEncoderH264 gets, with a timestamp in
// microseconds since start and keyFrame 1 (every JPEG stands alone). A frame that arrives while
// the previous one is still being compressed is skipped. The "sps" given to lgHwEncoderSpsPps is
// the 8 bytes "MJPG" width(u16) height(u16) (big-endian), the "pps" one byte, the JPEG quality.
package com.logic.newsurfacelib;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class lgHwEncoder {

    public interface lgHwEncoderInterface {
        void lgHwEncoderSpsPps(byte[] sps, byte[] pps, int w, int h);

        void lgHwEncoderH264(byte[] buf, long timeStamp, int keyFrame);

        void lgHwEncoderStop();
    }

    private static final int QUALITY = 80;

    private final int width;
    private final int height;
    private final lgHwEncoderInterface iface;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final AtomicBoolean busy = new AtomicBoolean();
    private long startNanos;

    lgHwEncoder(int w, int h, lgHwEncoderInterface iface) {
        this.width = w;
        this.height = h;
        this.iface = iface;
    }

    void start() {
        startNanos = System.nanoTime();
        byte[] sps = new byte[]{'M', 'J', 'P', 'G', (byte) (width >> 8), (byte) width, (byte) (height >> 8), (byte) height};
        iface.lgHwEncoderSpsPps(sps, new byte[]{QUALITY}, width, height);
    }

    void encode(final int[] px, final int fw, final int fh) {
        if (!busy.compareAndSet(false, true)) {
            return;
        }
        final long timeUs = Math.max(1, (System.nanoTime() - startNanos) / 1000L);
        try {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap b = Bitmap.createBitmap(px, fw, fh, Bitmap.Config.ARGB_8888);
                        if (fw != width || fh != height) {
                            b = Bitmap.createScaledBitmap(b, width, height, true);
                        }
                        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                        b.compress(Bitmap.CompressFormat.JPEG, QUALITY, jpeg);
                        iface.lgHwEncoderH264(jpeg.toByteArray(), timeUs, 1);
                    } finally {
                        busy.set(false);
                    }
                }
            });
        } catch (java.util.concurrent.RejectedExecutionException e) {
            busy.set(false); // stopped meanwhile
        }
    }

    /** Waits for the frame in hand, then calls lgHwEncoderStop() on this thread. */
    void stop() {
        worker.shutdown();
        try {
            worker.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Log.e("lgHwEncoder", "stop: " + e);
        }
        iface.lgHwEncoderStop();
    }
}
