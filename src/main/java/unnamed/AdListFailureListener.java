/*
 * Handles a failed ad detail query. It only logs the exception message, so the loader's listener
 * is not notified in this case.
 */
package unnamed;

import com.google.android.gms.tasks.OnFailureListener;

public class AdListFailureListener implements OnFailureListener {

    public final FirebaseAdManager manager;

    public AdListFailureListener(FirebaseAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFailure(Exception e) {
        AdLog.logError("获取所有的ad信息  e:" + e.getMessage());
    }
}
