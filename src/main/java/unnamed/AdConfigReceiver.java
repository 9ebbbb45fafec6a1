/*
 * Bridges the config query result to the loader. It logs the received AdConfig and hands it to
 * applyConfig, which stores it and starts the version check.
 */
package unnamed;

import com.ad.manager.model.bean.AdConfig;

public class AdConfigReceiver implements AdConfigCallback {

    public final AdDataLoader loader;

    public AdConfigReceiver(AdDataLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onConfig(AdConfig config) {
        AdLog.logDebug("获取到当前app的配置：" + config.toString());
        loader.applyConfig(config);
    }
}
