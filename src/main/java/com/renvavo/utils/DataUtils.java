package com.renvavo.utils;

/**
 * Four-byte integers of the flight controller's frames, little-endian (lowest byte first) both
 * ways.
 */
public class DataUtils {

    public static int byte2int(byte[] b) {
        return (b[0] & 0xFF)
                | ((b[1] & 0xFF) << 8)
                | ((b[2] & 0xFF) << 16)
                | ((b[3] & 0xFF) << 24);
    }

    public static byte[] int2byte(int value) {
        return new byte[]{
                (byte) (value & 0xFF),
                (byte) ((value >> 8) & 0xFF),
                (byte) ((value >> 16) & 0xFF),
                (byte) ((value >> 24) & 0xFF)};
    }
}
