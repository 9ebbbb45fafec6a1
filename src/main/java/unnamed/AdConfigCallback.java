/*
 * Receives the per-app AdConfig read from the remote config query.
 */
package unnamed;

import com.ad.manager.model.bean.AdConfig;

public interface AdConfigCallback {
    void onConfig(AdConfig config);
}
