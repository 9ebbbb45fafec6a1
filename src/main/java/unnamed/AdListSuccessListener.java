/*
 * Turns the ad detail query result into an AdBean. Each document is mapped to an AdDetail,
 * documents that fail to map are logged and skipped, and the remaining list goes to the callback.
 * An empty result returns early without calling the callback.
 */
package unnamed;

import com.ad.manager.model.bean.AdBean;
import com.ad.manager.model.bean.AdDetail;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

public class AdListSuccessListener implements OnSuccessListener<QuerySnapshot> {

    public final FirebaseAdManager manager;
    public final AdBeanCallback adListener;

    public AdListSuccessListener(FirebaseAdManager manager, AdBeanCallback listener) {
        this.manager = manager;
        this.adListener = listener;
    }

    @Override
    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
        List<DocumentSnapshot> documentSnapshots = queryDocumentSnapshots.getDocuments();
        if (documentSnapshots == null || documentSnapshots.size() == 0) {
            AdLog.logError("not found ad-detail.");
            return;
        }
        List<AdDetail> list = new ArrayList<>();
        for (DocumentSnapshot snapshot : documentSnapshots) {
            try {
                // A failure on one document does not abort the rest. With three documents and one
                // bad one, the AdBean holds two details.
                AdDetail detail = snapshot.toObject(AdDetail.class);
                list.add(detail);
            } catch (Exception ex) {
                AdLog.logError("AdDetail 解析错误  ex:" + ex.getMessage());
            }
        }
        // Even if every document failed to map, an AdBean with an empty list is still delivered.
        if (adListener != null) {
            AdBean adBean = new AdBean(list);
            adListener.onAdBean(adBean);
        }
    }
}
