// Stands in for TimeUtils of the camera maker's Wi-Fi camera library (com.logic.utils). Written
// from its callers (recording time and flight duration): milliseconds as "mm:ss".
package com.logic.utils;

import java.util.Locale;

public class TimeUtils {

    /** 65000 gives "01:05"; minutes are not wrapped into hours (61 min gives "61:00"). */
    public static String formatTime(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
