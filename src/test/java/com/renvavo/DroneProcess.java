package com.renvavo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: runs the drone stand-in (drone.Drone from stubs/) as its own process on a free
 * loopback port and points the camera library at it through the logicwifi.camera setting. Keeps
 * the control frames it prints and sends serial records through its standard input.
 */
public class DroneProcess implements AutoCloseable {

    private final Process process;
    private final List<String> lines = new ArrayList<>();

    public DroneProcess() throws IOException {
        int port;
        try (DatagramSocket probe = new DatagramSocket(0)) {
            port = probe.getLocalPort();
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        process = new ProcessBuilder(java, "-cp", "target/classes", "drone.Drone", String.valueOf(port))
                .redirectErrorStream(true).start();
        System.setProperty("logicwifi.camera", "127.0.0.1:" + port);
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.US_ASCII))) {
                String line;
                while ((line = in.readLine()) != null) {
                    synchronized (lines) {
                        lines.add(line);
                    }
                }
            } catch (IOException ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        waitFor("drone: listening", 5000);
    }

    /** Sends one serial record, given as hex bytes ("A6 8B ..."). */
    public void record(String hex) throws IOException {
        OutputStream out = process.getOutputStream();
        out.write((hex + "\n").getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }

    /** The control frames received so far, each as its bytes. */
    public List<byte[]> frames() {
        List<byte[]> frames = new ArrayList<>();
        for (String line : lines()) {
            if (line.startsWith("ctrl ")) {
                String[] hex = line.substring(5).trim().split(" ");
                byte[] b = new byte[hex.length];
                for (int i = 0; i < hex.length; i++) {
                    b[i] = (byte) Integer.parseInt(hex[i], 16);
                }
                frames.add(b);
            }
        }
        return frames;
    }

    public List<String> lines() {
        synchronized (lines) {
            return new ArrayList<>(lines);
        }
    }

    /** Waits until a printed line starts with prefix; false when it did not come in time. */
    public boolean waitFor(String prefix, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            for (String line : lines()) {
                if (line.startsWith(prefix)) {
                    return true;
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    public void clear() {
        synchronized (lines) {
            lines.clear();
        }
    }

    @Override
    public void close() {
        process.destroy();
    }
}
