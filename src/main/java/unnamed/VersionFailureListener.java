/*
 * Handles a failed version code query. It logs the error and reports failure to the version
 * callback, which in the loader falls back to the cached ads.
 */
package unnamed;

import com.google.android.gms.tasks.OnFailureListener;

public class VersionFailureListener implements OnFailureListener {

    public final FirebaseAdManager manager;
    public final VersionCallback versionListener;

    public VersionFailureListener(FirebaseAdManager manager, VersionCallback listener) {
        this.manager = manager;
        this.versionListener = listener;
    }

    @Override
    public void onFailure(Exception e) {
        AdLog.logError("版本号获取失败 e:" + e.getMessage());
        if (versionListener != null) {
            versionListener.onFailure();
        }
    }
}
