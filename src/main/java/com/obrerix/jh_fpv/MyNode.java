package com.obrerix.jh_fpv;

import android.graphics.Bitmap;

/** One cell of ulgridActivity's grid: a file and its thumbnail. */
public class MyNode {
    // nType: a file on the phone, or one on the camera (then nStatus / nPre show its download).
    public static final int TYPE_Local = 0;
    public static final int TYPE_Remote = 1;

    public Bitmap bitmap;
    public String sPath;
    // 0 not in select mode, 1 shown but not chosen, 2 chosen for deletion.
    public int nSelectType = 0;
    public int nType;
    // Download state of a remote file: 0 none, 1 loading, 2 done.
    public int nStatus = 0;
    // Download progress in tenths of a percent (0..1000).
    public int nPre = 0;

    public MyNode(int nType) {
        this.nType = nType;
    }
}
