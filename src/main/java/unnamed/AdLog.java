package unnamed;

import android.util.Log;

/**
 * Logging for the ad manager; AdManager.log switches the debug messages.
 */
public class AdLog {
    public static final String TAG = "AdManager";
    public static boolean debug = true;

    public static void logDebug(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }
}
