package com.obrerix.jh_ui;

import android.content.Context;

import com.logic.utils.FileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared state of the JH camera screens: which album ulgridActivity browses, the local photo and
 * video folders, and what DispPhotoActivity / DispVideoActivity show.
 */
public class JH_App {
    private static Context mContext;
    // true: ulgridActivity lists photos (sLocalPhoto); false: videos (sLocalVideo).
    public static boolean bBrowPhoto = true;
    // Local folders, ending in "/".
    public static String sLocalPhoto;
    public static String sLocalVideo;
    // The video DispVideoActivity plays.
    public static String sVideoPath;
    // The photos DispPhotoActivity pages through, and the one it opens at.
    public static List<String> dispList = new ArrayList<String>();
    public static int dispListInx = 0;

    /**
     * Keeps the context and sets the local folders; null takes the app's FileManager snapshot /
     * record folder. sRemotePhoto and sRemoteVideo name the camera's SD card folders, which only
     * the JH camera library (not present here) would use.
     */
    public static void init(Context context, String sPhotoPath, String sVideoPath_, String sRemotePhoto, String sRemoteVideo) {
        mContext = context.getApplicationContext();
        sLocalPhoto = sPhotoPath != null ? sPhotoPath : FileManager.get_snapshot_path();
        sLocalVideo = sVideoPath_ != null ? sVideoPath_ : FileManager.get_record_path();
        File photo = new File(sLocalPhoto);
        if (!photo.exists()) photo.mkdirs();
        File video = new File(sLocalVideo);
        if (!video.exists()) video.mkdirs();
    }

    public static void DeleteImage(String path) {
        File file = new File(path);
        if (file.exists()) file.delete();
    }
}
