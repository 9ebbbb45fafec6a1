package unnamed;

import com.ad.manager.model.bean.AdBean;
import com.ad.manager.model.bean.AdConfig;

/**
 * Told by AdDataLoader when ad data has been downloaded or read from the cache.
 */
public interface AdDataListener {
    void onDataLoaded(AdBean bean, AdConfig config);
}
