// Stand-in for UMeng's com.umeng.commonsdk.UMConfigure: sends nothing anywhere; it only holds the
// switch that lets the analytics stand-ins write their events, pages and levels to the log.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static boolean logEnabled;

    /**
     * Nothing to set up: the stand-in reports to no server, so key, channel and secret go unused.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }
}
