/*
 * Receives the AdBean assembled from the fetched ad detail documents.
 */
package unnamed;

import com.ad.manager.model.bean.AdBean;

public interface AdBeanCallback {
    void onAdBean(AdBean bean);
}
