/*
 * Finishes a remote fetch: caches the ads, records the version code they came from, and notifies
 * the loader's listener. Storing ad_ver_code means later version checks reuse the cache until the
 * remote code grows beyond it.
 */
package unnamed;

import com.ad.manager.model.bean.AdBean;

public class AdDataReceiver implements AdBeanCallback {
    public final AdDataLoader loader;
    public final long verCode;

    public AdDataReceiver(AdDataLoader loader, long verCode) {
        this.loader = loader;
        this.verCode = verCode;
    }

    @Override
    public void onAdBean(AdBean bean) {
        // 保存数据
        loader.cacheAdData(bean);
        // 记录版本code
        loader.prefs.edit().putLong("ad_ver_code", verCode).commit();
        // The config passed along is whatever applyConfig stored before the fetch began.
        if (loader.callback != null) {
            loader.callback.onDataLoaded(bean, loader.config);
        }
    }
}
