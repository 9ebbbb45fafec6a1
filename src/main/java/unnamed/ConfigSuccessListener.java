/*
 * Reads the per-app config query result, maps its first document to an AdConfig and passes it to
 * the callback. An empty result or a mapping error is logged and ends the chain without a
 * callback.
 */
package unnamed;

import com.ad.manager.model.bean.AdConfig;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.List;

public class ConfigSuccessListener implements OnSuccessListener<QuerySnapshot> {
    public final FirebaseAdManager manager;
    public final AdConfigCallback configListener;
    public final String packageName;

    public ConfigSuccessListener(FirebaseAdManager manager, AdConfigCallback configListener, String packageName) {
        this.manager = manager;
        this.configListener = configListener;
        this.packageName = packageName;
    }

    @Override
    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
        List<DocumentSnapshot> documentSnapshots = queryDocumentSnapshots.getDocuments();
        if (documentSnapshots == null || documentSnapshots.size() == 0) {
            AdLog.logError("没有找到当前app的配置. packageName:" + packageName);
            return;
        }
        // Only the first document is used; if several configs match the package name, the rest are
        // ignored.
        DocumentSnapshot snapshot = documentSnapshots.get(0);
        // The callback runs inside the try, so an exception thrown further down the loading chain
        // is also caught and logged as a config parse error.
        try {
            AdConfig config = snapshot.toObject(AdConfig.class);
            if (configListener != null) {
                configListener.onConfig(config);
            }
        } catch (Exception ex) {
            AdLog.logError("AdConfig 解析错误  ex:" + ex.getMessage());
        }
    }
}
