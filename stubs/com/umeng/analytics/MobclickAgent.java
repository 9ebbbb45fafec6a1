// Stand-in for UMeng's com.umeng.analytics.MobclickAgent: sends nothing; pages and events go to
// the log while UMConfigure.setLogEnabled(true) is on.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

/**
 * Writes pages and events to the log, only while UMConfigure logging is on.
 */
public class MobclickAgent {
    private static final String TAG = "UMeng";

    public enum EScenarioType {
        E_UM_NORMAL, E_UM_GAME
    }

    public static void onResume(Context context) {
        if (UMConfigure.isLogEnabled())
            Log.i(TAG, "page resume: " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        if (UMConfigure.isLogEnabled())
            Log.i(TAG, "page pause: " + context.getClass().getName());
    }

    public static void onEvent(Context context, String eventId, String label) {
        if (UMConfigure.isLogEnabled())
            Log.i(TAG, "event " + eventId + ": " + label);
    }
}
