package com.renvavo.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.widget.ImageView;

/**
 * Shows the Wi-Fi signal on the flight screens' icon. They register it for RSSI_CHANGED and
 * WIFI_STATE_CHANGED; each broadcast sets the icon's level (wifistate drawable, levels 0..4) to
 * the current signal level, 0 while Wi-Fi is off.
 */
public class WifiStateReceiver extends BroadcastReceiver {
    private static final String TAG = "123456";
    /**
     * The phone gets an address in this network when it is on a JH camera's Wi-Fi.
     */
    public static final String JH_IP_PREFIX = "192.168.28.";

    private Context context;
    private ImageView imageView;

    public WifiStateReceiver(Context context, ImageView imageView) {
        this.context = context;
        this.imageView = imageView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = 0;
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            if (state == WifiManager.WIFI_STATE_ENABLED) {
                level = getStrength(context);
            }
        } else if (WifiManager.RSSI_CHANGED_ACTION.equals(intent.getAction())) {
            level = getStrength(context);
        }
        imageView.setImageLevel(level);
    }

    /**
     * The signal level 0..4 of the current Wi-Fi connection, 0 when Wi-Fi is off.
     */
    public int getStrength(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            return 0;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null) {
            return 0;
        }
        return WifiManager.calculateSignalLevel(info.getRssi(), 5);
    }

    /**
     * The SSID without its quotes; "" when there is none or it is hidden ("<unknown ssid>").
     */
    public static String getWifiName(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "";
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return "";
        }
        String ssid = info.getSSID();
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        if ("<unknown ssid>".equals(ssid)) {
            return "";
        }
        return ssid;
    }

    /**
     * True when the phone's Wi-Fi IPv4 address starts with JH_IP_PREFIX, i.e. it is on a JH
     * camera's Wi-Fi. Only compares the text of the address.
     */
    public static boolean isJhWifi(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return false;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null) {
            return false;
        }
        // WifiInfo gives the address as an int with the first byte lowest.
        int ip = info.getIpAddress();
        String ipStr = (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
        Log.e(TAG, "isJhWifi: " + ipStr);
        return ipStr.startsWith(JH_IP_PREFIX);
    }
}
