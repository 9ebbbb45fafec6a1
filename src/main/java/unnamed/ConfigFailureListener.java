/*
 * Handles a failed config query. It only logs the message, so applyConfig is never reached and no
 * ad data loads in that run.
 */
package unnamed;

import com.google.android.gms.tasks.OnFailureListener;

public class ConfigFailureListener implements OnFailureListener {

    public final FirebaseAdManager manager;

    public ConfigFailureListener(FirebaseAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFailure(Exception e) {
        AdLog.logError("获取当前app的配置  e:" + e.getMessage());
    }
}
