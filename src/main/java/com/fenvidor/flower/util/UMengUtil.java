package com.fenvidor.flower.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

public class UMengUtil {
    /**
     * From API 23 on, the permission is checked at runtime. Before that, the check goes through
     * the package manager. Returns true only when the permission is granted.
     */
    public static boolean checkPermission(Context context, String permission) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= 23) {
            result = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            PackageManager localPackageManager = context.getPackageManager();
            result = PackageManager.PERMISSION_GRANTED == localPackageManager.checkPermission(permission, context.getPackageName());
        }
        return result;
    }

    /**
     * Builds JSON holding "mac" and "device_id". device_id is the first non-empty value among the
     * telephony id, the MAC address (unless it is the placeholder) and ANDROID_ID. Any exception
     * makes this return null.
     */
    public static String getDeviceInfo(Context context) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            String device_id = null;

            // Without READ_PHONE_STATE the telephony id is skipped and the fallbacks below apply.
            if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                device_id = tm.getDeviceId();
            }

            String mac = null;
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            mac = info.getMacAddress();

            // The MAC is stored as read, even when it is null or empty. From API 23 on Android
            // reports the same placeholder MAC on every device, so that one identifies nothing.
            json.put("mac", mac);

            if (TextUtils.isEmpty(device_id) && !"02:00:00:00:00:00".equals(mac)) {
                device_id = mac;
            }

            if (TextUtils.isEmpty(device_id)) {
                device_id = android.provider.Settings.Secure.getString(context.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
            }

            json.put("device_id", device_id);

            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
