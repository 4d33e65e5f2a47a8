/*
 * Makes a photo or video visible in the phone's album by one of two routes, chosen from the
 * Android version and the file's location: a media scan of the file where it lies, or a copy into
 * a new MediaStore entry made on a background thread. The copy stays pending until every byte is
 * written, and it is removed again if writing fails.
 */
package com.renvavo.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts a saved photo or video into the phone's album. Up to Android 9 the flight screens save into
 * shared storage, and the file only needs a media scan. From Android 10 on they save into the
 * app's own folder (getExternalFilesDir), which the album cannot see, so the file is copied into
 * MediaStore under Pictures/ or Movies/ + ALBUM_FOLDER. The copy runs on its own thread.
 */
public class MediaUtils {
    private static final String TAG = "123456";
    /**
     * Last part of RELATIVE_PATH, giving e.g. Movies/Renvavo for videos and Pictures/Renvavo for
     * photos.
     */
    public static final String ALBUM_FOLDER = "Renvavo";

    public static void savePictoAlbum(Context context, String path) {
        saveToAlbum(context, path, false);
    }

    public static void saveVideoToAlbumIfNeed(Context context, String path) {
        saveToAlbum(context, path, true);
    }

    private static void saveToAlbum(Context context, final String path, final boolean isVideo) {
        // The application context is used so that the copying thread keeps no reference to the
        // caller's activity.
        final Context appContext = context.getApplicationContext();
        File appDir = appContext.getExternalFilesDir(null);
        // A plain text prefix test: on Android 10 or later a path such as <appDir>/Movies/a.mp4 is
        // copied, while any other path, or any path on Android 9 or below, is scanned in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && appDir != null && path.startsWith(appDir.getAbsolutePath())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Nothing is reported back to the caller; failures only reach the log.
                    copyToMediaStore(appContext, path, isVideo);
                }
            }).start();
        } else {
            new MediaScannerNotifier(appContext, path);
        }
    }

    private static void copyToMediaStore(Context context, String path, boolean isVideo) {
        File file = new File(path);
        if (!file.exists()) {
            Log.e(TAG, "saveToAlbum: no file " + path);
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        Uri collection;
        if (isVideo) {
            collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/" + ALBUM_FOLDER);
        } else {
            collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + ALBUM_FOLDER);
        }
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        // IS_PENDING 1 keeps the new entry hidden from other apps while its bytes are still being
        // written.
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        Uri uri = resolver.insert(collection, values);
        if (uri == null) {
            Log.e(TAG, "saveToAlbum: insert failed " + path);
            return;
        }
        // Both streams are closed when the block ends, whether the copy succeeds or fails.
        try (InputStream in = new FileInputStream(file);
             OutputStream out = resolver.openOutputStream(uri)) {
            if (out == null) {
                throw new IOException("no output stream for " + uri);
            }
            byte[] buffer = new byte[64 * 1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            Log.e(TAG, "saveToAlbum: copy failed " + path, e);
            // The half-written entry is deleted so that no pending or partial item remains in the
            // album.
            resolver.delete(uri, null, null);
            return;
        }
        // The values are cleared first so that the update changes only IS_PENDING, which publishes
        // the finished entry; the source file in the app folder is left in place.
        values.clear();
        values.put(MediaStore.MediaColumns.IS_PENDING, 0);
        resolver.update(uri, values, null, null);
        Log.e(TAG, "saveToAlbum: " + path + " -> " + uri);
    }
}
