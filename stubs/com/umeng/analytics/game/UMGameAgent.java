// Stand-in for UMeng's com.umeng.analytics.game.UMGameAgent: sends nothing; pages and level
// starts, fails and finishes go to the log while UMConfigure.setLogEnabled(true) is on.
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class UMGameAgent {
    private static final String TAG = "UMeng";

    /**
     * Nothing differs by scenario in the stand-in.
     */
    public static void setScenarioType(Context context, MobclickAgent.EScenarioType type) {
    }

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void startLevel(String level) {
        logLevel("start", level);
    }

    public static void failLevel(String level) {
        logLevel("fail", level);
    }

    public static void finishLevel(String level) {
        logLevel("finish", level);
    }

    private static void logLevel(String what, String level) {
        if (UMConfigure.isLogEnabled())
            Log.i(TAG, "level " + what + ": " + level);
    }
}
