// Stands in for LogicWiFi of the camera maker's Wi-Fi camera library (com.logic.lgwifilib), which is
// not available here. Written from its callers in this app (MainActivity, FlyContryActivity,
// FlyGPSActivity, FlyVRActivity, SettingFragment). It is a small working library that talks UDP to
// the camera stand-in (drone.Drone in stubs/) at the Java system property logicwifi.camera
// (host:port, default 127.0.0.1:40840) with a datagram format of its own; byte 0 is the type:
//   app -> camera  'H'                                   hello / keepalive, every 500 ms while playing
//   camera -> app  'S' sdOnline(u8) sdFull(u8) boardId(i32) boardVersion(i32)       status
//   camera -> app  'F' width(u16) height(u16) RGB bytes (width*height*3, row by row)  one frame
//   camera -> app  'R' bytes                               one serial record of the flight controller
//   app -> camera  'C' bytes                               one control frame (SendCtrlData)
//   app -> camera  'K' cmd(u8) arg(u8)   cmd 1 start SD record, 2 stop SD record, 3 SD photo (arg n)
// All numbers are big-endian. Callbacks reach Interface on the main thread (the activities touch
// their views inside CallbackStream and CallbackParameters); frames are coalesced, so a slow main
// thread gets the latest frame rather than a queue.
// Recordings (StartRecord and StartAppRecord) are not MP4, whatever the file name says: they are an
// own container "LGREC1": the 6 ASCII bytes "LGREC1", kind(u8: 0 camera frames, 1 app-encoded),
// width(u16), height(u16) (0 for camera recordings), then records of
// type(u8 'S' or 'F') timeUs(i64) key(u8) length(i32) payload. 'F' payloads are JPEG pictures
// (camera frames are compressed on arrival; app-encoded ones are what lgHwEncoder made); an 'S'
// payload is spsLength(u16) sps pps as given to RecSpsPps. Audio is not recorded (the flag is kept).
package com.logic.lgwifilib;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Timer;
import java.util.TimerTask;

public class LogicWiFi {

    private static final String TAG = "LogicWiFi";
    /** Port of the camera when logicwifi.camera names none. */
    public static final int DEFAULT_PORT = 40840;
    /** KeyId of serial records (what getSerialNFCDataKid() returns). */
    private static final int SERIAL_NFC_DATA_KID = 1;
    /** Silence after which the camera counts as gone. */
    private static final long SILENCE_MS = 3000;

    public interface LogicWiFiInterface {
        void CallbackConnectState(int state);

        void CallbackParameters(lgRecvInFo[] infos);

        void CallbackUpgrade(int state, int value);

        void CallbackRecYuv(byte[] data, int width, int height);

        void CallbackCapturePhoto(String path);

        void CallbackStream(lgFrameInFo info, byte[] data);

        void CallbackH264Stream(lgH264StreamInFo info, byte[] data);

        void CallbackBroadcastInFo(lgBroadcastInFo info);

        void CallbackSdCarBasicInFo(lgSdCarBasicInFo info);

        void CallbackSdCarFileInFo(lgSdCarFileInFo info);

        void CallbackSdCarState(lgSdCarStatusInFo info);

        void CallbackSdCarDlState(lgSdCarDlState state);
    }

    /** One record received from the camera; serial records carry KeyId getSerialNFCDataKid(). */
    public static class lgRecvInFo {
        public int KeyId;
        public byte[] Data;
    }

    /** One decoded frame: StreamFormat 0 is RGB, 3 bytes a pixel, Width x Height. */
    public static class lgFrameInFo {
        public int StreamFormat;
        public int Width;
        public int Height;
    }

    // Named by the interface; this stand-in never sends them.
    public static class lgH264StreamInFo {
    }

    public static class lgBroadcastInFo {
    }

    public static class lgSdCarBasicInFo {
    }

    public static class lgSdCarFileInFo {
    }

    public static class lgSdCarStatusInFo {
    }

    public static class lgSdCarDlState {
    }

    private static LogicWiFi instance;

    public static synchronized LogicWiFi getInstance() {
        if (instance == null) {
            instance = new LogicWiFi();
        }
        return instance;
    }

    public volatile LogicWiFiInterface Interface;
    public volatile boolean EnableSendData;
    public volatile boolean AudioCapture;

    private volatile DatagramSocket socket;
    private volatile InetSocketAddress camera;
    private Timer timer;
    private volatile boolean connected;
    private volatile long lastHeardNanos;

    private volatile boolean sdOnLine;
    private volatile boolean sdIsFull;
    private volatile int boardId;
    private volatile int boardVersion;

    private final Object frameLock = new Object();
    private byte[] latestRgb;
    private int latestWidth;
    private int latestHeight;
    private boolean framePosted;

    private final Object recLock = new Object();
    private DataOutputStream recOut;
    private int recModel; // 0 camera frames, 1 app-encoded
    private long recStartNanos;

    public void setAudioCapture(boolean audioCapture) {
        AudioCapture = audioCapture;
    }

    public int getSerialNFCDataKid() {
        return SERIAL_NFC_DATA_KID;
    }

    /** Starts talking to the camera; does nothing while already playing. */
    public synchronized void StartPlay(int a, int b) {
        if (socket != null) {
            return;
        }
        String setting = System.getProperty("logicwifi.camera", "127.0.0.1:" + DEFAULT_PORT);
        String host = setting;
        int port = DEFAULT_PORT;
        int colon = setting.lastIndexOf(':');
        if (colon >= 0) {
            host = setting.substring(0, colon);
            port = Integer.parseInt(setting.substring(colon + 1).trim());
        }
        final DatagramSocket s;
        try {
            camera = new InetSocketAddress(InetAddress.getByName(host.trim()), port);
            s = new DatagramSocket();
        } catch (IOException e) {
            Log.e(TAG, "StartPlay: " + e);
            return;
        }
        socket = s;
        connected = false;
        synchronized (frameLock) {
            // A fresh start: no frame yet, none waiting for the main thread.
            latestRgb = null;
            framePosted = false;
        }
        Thread receiver = new Thread(new Runnable() {
            @Override
            public void run() {
                receive(s);
            }
        }, "LogicWiFi-receiver");
        receiver.setDaemon(true);
        receiver.start();
        timer = new Timer("LogicWiFi-hello", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                send(s, new byte[]{'H'});
                if (connected && System.nanoTime() - lastHeardNanos > SILENCE_MS * 1000000L) {
                    connected = false;
                    postConnectState(2);
                }
            }
        }, 0, 500);
    }

    public synchronized void StopPlay() {
        if (socket == null) {
            return;
        }
        timer.cancel();
        timer = null;
        socket.close();
        socket = null;
        connected = false;
    }

    public int IsConnect() {
        return connected ? 1 : 0;
    }

    public void SendCtrlData(byte[] data, int len) {
        if (!EnableSendData) {
            return;
        }
        byte[] d = new byte[len + 1];
        d[0] = 'C';
        System.arraycopy(data, 0, d, 1, len);
        send(socket, d);
    }

    public boolean SdOnLine() {
        return sdOnLine;
    }

    public boolean SdIsFull() {
        return sdIsFull;
    }

    public int BoardID() {
        return boardId;
    }

    public int BoardVersion() {
        return boardVersion;
    }

    public void StartSdCarRecord() {
        send(socket, new byte[]{'K', 1, 0});
    }

    public void StopSdCarRecord() {
        send(socket, new byte[]{'K', 2, 0});
    }

    public void SdCarGeneralPhoto(int n) {
        send(socket, new byte[]{'K', 3, (byte) n});
    }

    /**
     * Writes the latest frame as a JPEG at path (scaled to w x h when both are above 0) on the
     * calling thread, then posts CallbackCapturePhoto(path). Without a frame nothing happens.
     */
    public void CapturePhoto(String path, int w, int h) {
        byte[] rgb;
        int fw;
        int fh;
        synchronized (frameLock) {
            rgb = latestRgb;
            fw = latestWidth;
            fh = latestHeight;
        }
        if (rgb == null) {
            Log.e(TAG, "CapturePhoto: no frame yet");
            return;
        }
        Bitmap bitmap = toBitmap(rgb, fw, fh);
        if (w > 0 && h > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e(TAG, "CapturePhoto: " + e);
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                LogicWiFiInterface i = Interface;
                if (i != null) {
                    i.CallbackCapturePhoto(path);
                }
            }
        });
    }

    /** Records the camera's frames to path (as JPEG records, see the top); 0 when started. */
    public int StartRecord(boolean audio, String path) {
        return openRecord(0, 0, 0, path);
    }

    /** Opens path for the app-encoded stream that RecSpsPps and RecH26 then write; 0 when started. */
    public int StartAppRecord(int w, int h, boolean audio, String path) {
        return openRecord(1, w, h, path);
    }

    public void RecSpsPps(byte[] sps, byte[] pps) {
        byte[] payload = new byte[2 + sps.length + pps.length];
        payload[0] = (byte) (sps.length >> 8);
        payload[1] = (byte) sps.length;
        System.arraycopy(sps, 0, payload, 2, sps.length);
        System.arraycopy(pps, 0, payload, 2 + sps.length, pps.length);
        synchronized (recLock) {
            if (recOut != null && recModel == 1) {
                writeRecord('S', 0, 1, payload);
            }
        }
    }

    public void RecH26(byte[] buf, long timeStamp, int keyFrame) {
        synchronized (recLock) {
            if (recOut != null && recModel == 1) {
                writeRecord('F', timeStamp, keyFrame, buf);
            }
        }
    }

    /** 1 while the app-encoded recording runs, else 0. */
    public int GetAVRecModel() {
        synchronized (recLock) {
            return recOut != null && recModel == 1 ? 1 : 0;
        }
    }

    public int RecordState() {
        synchronized (recLock) {
            return recOut != null ? 1 : 0;
        }
    }

    /** Milliseconds since the recording started, 0 when none runs. */
    public long RecordTimes() {
        synchronized (recLock) {
            return recOut != null ? (System.nanoTime() - recStartNanos) / 1000000L : 0;
        }
    }

    /** 1 when it stopped a recording, else 0. */
    public int StopRecord() {
        synchronized (recLock) {
            if (recOut == null) {
                return 0;
            }
            try {
                recOut.close();
            } catch (IOException e) {
                Log.e(TAG, "StopRecord: " + e);
            }
            recOut = null;
            return 1;
        }
    }

    private int openRecord(int model, int w, int h, String path) {
        synchronized (recLock) {
            if (recOut != null) {
                return -1;
            }
            try {
                DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path)));
                out.writeBytes("LGREC1");
                out.writeByte(model);
                out.writeShort(w);
                out.writeShort(h);
                recOut = out;
            } catch (IOException e) {
                Log.e(TAG, "StartRecord: " + e);
                return -1;
            }
            recModel = model;
            recStartNanos = System.nanoTime();
            return 0;
        }
    }

    // Called with recLock held.
    private void writeRecord(int type, long timeUs, int key, byte[] payload) {
        try {
            recOut.writeByte(type);
            recOut.writeLong(timeUs);
            recOut.writeByte(key);
            recOut.writeInt(payload.length);
            recOut.write(payload);
        } catch (IOException e) {
            Log.e(TAG, "record: " + e);
        }
    }

    private void receive(DatagramSocket s) {
        byte[] buf = new byte[65536];
        while (!s.isClosed()) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                s.receive(p);
            } catch (IOException e) {
                if (!s.isClosed()) {
                    Log.e(TAG, "receive: " + e);
                }
                continue;
            }
            if (p.getLength() < 1) {
                continue;
            }
            lastHeardNanos = System.nanoTime();
            if (!connected) {
                connected = true;
                postConnectState(1);
            }
            int n = p.getLength();
            switch (buf[0]) {
                case 'S':
                    if (n >= 11) {
                        sdOnLine = buf[1] != 0;
                        sdIsFull = buf[2] != 0;
                        boardId = readInt(buf, 3);
                        boardVersion = readInt(buf, 7);
                    }
                    break;
                case 'F': {
                    if (n < 5) break;
                    int w = ((buf[1] & 0xff) << 8) | (buf[2] & 0xff);
                    int h = ((buf[3] & 0xff) << 8) | (buf[4] & 0xff);
                    if (w <= 0 || h <= 0 || n < 5 + w * h * 3) break;
                    byte[] rgb = new byte[w * h * 3];
                    System.arraycopy(buf, 5, rgb, 0, rgb.length);
                    onFrame(rgb, w, h);
                    break;
                }
                case 'R': {
                    lgRecvInFo info = new lgRecvInFo();
                    info.KeyId = SERIAL_NFC_DATA_KID;
                    info.Data = new byte[n - 1];
                    System.arraycopy(buf, 1, info.Data, 0, n - 1);
                    final lgRecvInFo[] infos = new lgRecvInFo[]{info};
                    post(new Runnable() {
                        @Override
                        public void run() {
                            LogicWiFiInterface i = Interface;
                            if (i != null) {
                                i.CallbackParameters(infos);
                            }
                        }
                    });
                    break;
                }
                default:
                    break;
            }
        }
    }

    private void onFrame(byte[] rgb, int w, int h) {
        synchronized (recLock) {
            if (recOut != null && recModel == 0) {
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                toBitmap(rgb, w, h).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                writeRecord('F', (System.nanoTime() - recStartNanos) / 1000L, 1, jpeg.toByteArray());
            }
        }
        synchronized (frameLock) {
            latestRgb = rgb;
            latestWidth = w;
            latestHeight = h;
            if (framePosted) {
                return;
            }
            framePosted = true;
        }
        post(new Runnable() {
            @Override
            public void run() {
                lgFrameInFo info = new lgFrameInFo();
                byte[] data;
                synchronized (frameLock) {
                    data = latestRgb;
                    info.StreamFormat = 0;
                    info.Width = latestWidth;
                    info.Height = latestHeight;
                    framePosted = false;
                }
                LogicWiFiInterface i = Interface;
                if (i != null) {
                    i.CallbackStream(info, data);
                }
            }
        });
    }

    private void postConnectState(final int state) {
        post(new Runnable() {
            @Override
            public void run() {
                LogicWiFiInterface i = Interface;
                if (i != null) {
                    i.CallbackConnectState(state);
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private void send(DatagramSocket s, byte[] d) {
        InetSocketAddress to = camera;
        if (s == null || to == null) {
            return;
        }
        try {
            s.send(new DatagramPacket(d, d.length, to));
        } catch (IOException e) {
            if (!s.isClosed()) {
                Log.e(TAG, "send: " + e);
            }
        }
    }

    private static int readInt(byte[] b, int off) {
        return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
    }

    private static Bitmap toBitmap(byte[] rgb, int w, int h) {
        int[] px = new int[w * h];
        for (int i = 0, j = 0; i < px.length; i++, j += 3) {
            px[i] = 0xff000000 | ((rgb[j] & 0xff) << 16) | ((rgb[j + 1] & 0xff) << 8) | (rgb[j + 2] & 0xff);
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }
}
