// Stands in for the drone: its Wi-Fi camera board with the flight controller behind it, a device
// that is not here. A plain Java program (no Android classes) speaking the datagram format of the
// LogicWiFi stand-in (see stubs/com/logic/lgwifilib/LogicWiFi.java). It computes nothing about
// flight. Run from the compiled classes:
//   java -cp target/classes drone.Drone [port [boardId [boardVersion [sdOnline [sdFull]]]]]
// defaults: port 40840, boardId 0, boardVersion 0x2567 (shown by the app as "18.11.7"),
// sdOnline 1, sdFull 0 (numbers may be decimal or 0x hex). It listens on 127.0.0.1:port. Once the
// app has said hello ('H'), and until it has been silent for 5 s, it sends its status ('S') every
// second and a generated 160x120 test picture ('F', moving colour bars and a white square) every
// 100 ms to the address the hello came from. Every line of hex read from standard input (spaces
// allowed, e.g. "A6 8B 00 00 00 00 40") is sent as one serial record ('R'). Each control frame
// ('C') received is printed as hex, each command ('K') by name.
package drone;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Drone {

    static final int WIDTH = 160;
    static final int HEIGHT = 120;
    static final long APP_SILENCE_MS = 5000;

    private final DatagramSocket socket;
    private final byte[] status;
    private volatile SocketAddress app;
    private volatile long appHeardMillis;
    private int frameNo;

    Drone(int port, int boardId, int boardVersion, boolean sdOnline, boolean sdFull) throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        status = new byte[11];
        status[0] = 'S';
        status[1] = (byte) (sdOnline ? 1 : 0);
        status[2] = (byte) (sdFull ? 1 : 0);
        putInt(status, 3, boardId);
        putInt(status, 7, boardVersion);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 40840;
        int boardId = args.length > 1 ? Integer.decode(args[1]) : 0;
        int boardVersion = args.length > 2 ? Integer.decode(args[2]) : 0x2567;
        boolean sdOnline = args.length > 3 ? !args[3].equals("0") : true;
        boolean sdFull = args.length > 4 ? !args[4].equals("0") : false;
        final Drone drone = new Drone(port, boardId, boardVersion, sdOnline, sdFull);
        System.out.println("drone: listening on 127.0.0.1:" + port + ", boardId 0x" + Integer.toHexString(boardId)
                + ", boardVersion 0x" + Integer.toHexString(boardVersion) + ", sdOnline " + sdOnline + ", sdFull " + sdFull);

        ScheduledExecutorService sender = Executors.newSingleThreadScheduledExecutor();
        sender.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                drone.sendTo(drone.status);
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
        sender.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                drone.sendTo(drone.nextFrame());
            }
        }, 0, 100, TimeUnit.MILLISECONDS);

        Thread stdin = new Thread(new Runnable() {
            @Override
            public void run() {
                drone.readRecords();
            }
        }, "stdin");
        stdin.setDaemon(true);
        stdin.start();

        drone.receive();
    }

    /** Sends d to the app while it is heard from; false when it is not. */
    boolean sendTo(byte[] d) {
        SocketAddress to = app;
        if (to == null || System.currentTimeMillis() - appHeardMillis > APP_SILENCE_MS) {
            return false;
        }
        try {
            socket.send(new DatagramPacket(d, d.length, to));
        } catch (IOException e) {
            System.out.println("drone: send failed: " + e);
        }
        return true;
    }

    void receive() throws IOException {
        byte[] buf = new byte[65536];
        while (true) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            socket.receive(p);
            int n = p.getLength();
            if (n < 1) {
                continue;
            }
            switch (buf[0]) {
                case 'H':
                    if (!p.getSocketAddress().equals(app)
                            || System.currentTimeMillis() - appHeardMillis > APP_SILENCE_MS) {
                        System.out.println("drone: hello from " + p.getSocketAddress());
                    }
                    app = p.getSocketAddress();
                    appHeardMillis = System.currentTimeMillis();
                    break;
                case 'C':
                    System.out.println("ctrl " + hex(buf, 1, n - 1));
                    break;
                case 'K':
                    int cmd = n > 1 ? buf[1] : 0;
                    int arg = n > 2 ? buf[2] & 0xff : 0;
                    System.out.println(cmd == 1 ? "command: start SD record"
                            : cmd == 2 ? "command: stop SD record"
                            : cmd == 3 ? "command: SD photo " + arg
                            : "command: unknown " + hex(buf, 1, n - 1));
                    break;
                default:
                    System.out.println("drone: unknown datagram " + hex(buf, 0, n));
                    break;
            }
        }
    }

    void readRecords() {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        try {
            while ((line = in.readLine()) != null) {
                String h = line.replaceAll("\\s", "");
                if (h.isEmpty()) {
                    continue;
                }
                if (h.length() % 2 != 0 || !h.matches("[0-9a-fA-F]+")) {
                    System.out.println("drone: not hex, ignored: " + line);
                    continue;
                }
                byte[] d = new byte[1 + h.length() / 2];
                d[0] = 'R';
                for (int i = 0; i < h.length() / 2; i++) {
                    d[1 + i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
                }
                if (sendTo(d)) {
                    System.out.println("record sent " + hex(d, 1, d.length - 1));
                } else {
                    System.out.println("drone: no app listening, record dropped");
                }
            }
        } catch (IOException e) {
            System.out.println("drone: stdin: " + e);
        }
    }

    /** 'F', width, height, then RGB: eight colour bars drifting right and a white square moving. */
    byte[] nextFrame() {
        int f = frameNo++;
        byte[] d = new byte[5 + WIDTH * HEIGHT * 3];
        d[0] = 'F';
        d[1] = (byte) (WIDTH >> 8);
        d[2] = (byte) WIDTH;
        d[3] = (byte) (HEIGHT >> 8);
        d[4] = (byte) HEIGHT;
        int[] bars = {0xffffff, 0xffff00, 0x00ffff, 0x00ff00, 0xff00ff, 0xff0000, 0x0000ff, 0x202020};
        int sx = (f * 4) % (WIDTH - 24);
        int sy = HEIGHT / 2 - 12;
        int o = 5;
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                int c = bars[((x + f * 2) % WIDTH) * bars.length / WIDTH];
                if (x >= sx && x < sx + 24 && y >= sy && y < sy + 24) {
                    c = 0xffffff;
                } else if (x >= sx - 2 && x < sx + 26 && y >= sy - 2 && y < sy + 26) {
                    c = 0x000000;
                }
                d[o++] = (byte) (c >> 16);
                d[o++] = (byte) (c >> 8);
                d[o++] = (byte) c;
            }
        }
        return d;
    }

    static String hex(byte[] b, int off, int len) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < len; i++) {
            if (i > 0) {
                s.append(' ');
            }
            s.append(String.format("%02X", b[off + i] & 0xff));
        }
        return s.toString();
    }

    static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >> 24);
        b[off + 1] = (byte) (v >> 16);
        b[off + 2] = (byte) (v >> 8);
        b[off + 3] = (byte) v;
    }
}
