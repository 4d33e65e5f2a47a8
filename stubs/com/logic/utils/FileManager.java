// Stands in for FileManager of the camera maker's Wi-Fi camera library (com.logic.utils), which is
// not available here. Written from its callers (MyApplication, MainActivity, FlyContryActivity,
// FlyGPSActivity): the app's folders under external storage, each ending in "/" because callers
// append file names, and the date format of those file names.
package com.logic.utils;

import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class FileManager {

    private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LogicWiFi/";

    /** Photos and videos downloaded from the camera's SD card. */
    public static final String SDDOWNLOAD_DCIM_PATH = ROOT + "SdDownload/Photo/";
    public static final String SDDOWNLOAD_VIDEO_PATH = ROOT + "SdDownload/Video/";

    /** File names of photos and videos, e.g. 20240131_142501. */
    public static final SimpleDateFormat y_sformat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);

    /** Folder of the photos taken in the app. */
    public static String get_snapshot_path() {
        return ROOT + "Photo/";
    }

    /** Folder of the videos recorded in the app. */
    public static String get_record_path() {
        return ROOT + "Video/";
    }
}
