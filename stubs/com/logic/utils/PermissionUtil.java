// Stands in for PermissionUtil of the camera maker's Wi-Fi camera library (com.logic.utils).
// Written from its caller (MainActivity.onCreate): asks for the dangerous permissions that the
// app's manifest requests and that are not granted yet.
package com.logic.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    public static final int REQUEST_CODE = 1;

    private static PermissionUtil instance;

    public static synchronized PermissionUtil getInstance() {
        if (instance == null) {
            instance = new PermissionUtil();
        }
        return instance;
    }

    public void requestAll(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        String[] requested;
        try {
            PackageInfo info = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            requested = info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("PermissionUtil", "requestAll: " + e);
            return;
        }
        if (requested == null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : requested) {
            if (isDangerous(pm, permission)
                    && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    private static boolean isDangerous(PackageManager pm, String permission) {
        PermissionInfo info;
        try {
            info = pm.getPermissionInfo(permission, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false; // not known on this device
        }
        int protection = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getProtection()
                : info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE;
        return protection == PermissionInfo.PROTECTION_DANGEROUS;
    }
}
