/*
 * Scans one file path with the system media scanner: the constructor connects,
 * onMediaScannerConnected starts the scan, and onScanCompleted calls the optional ScanListener and
 * then disconnects.
 */
package com.renvavo.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

public class MediaScannerNotifier implements MediaScannerConnection.MediaScannerConnectionClient {
    private MediaScannerConnection connection;
    private String path;
    private ScanListener mScanListener;


    public MediaScannerNotifier(Context context, String path) {
        this.path = path;
        connection = new MediaScannerConnection(context, this);
        connection.connect();
    }

    public MediaScannerNotifier(Context context, String path, ScanListener scanListener) {
        this.path = path;
        connection = new MediaScannerConnection(context, this);
        connection.connect();
        mScanListener=scanListener;
    }

    //扫描完成回调
    public interface ScanListener{
        void onScanFinish();
    }


    @Override
    public void onMediaScannerConnected() {
        Log.e("onMediaScannerConnected","onMediaScannerConnected "+path);
        // A null MIME type lets the scanner infer the type from the file extension.
        connection.scanFile(path, null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Log.e("onScanCompleted","onScanCompleted "+path);

        if(mScanListener!=null){
            mScanListener.onScanFinish();
        }
        // Disconnecting after the first completion means each instance scans only once.
        connection.disconnect();
    }

}
