/*
 * Loads ad data through an asynchronous chain. init opens the preferences and requests this app's
 * config by package name. The config callback calls applyConfig, which asks for the remote version
 * code, and that callback either fetches fresh ad details or reads the cached JSON. Fetched ads
 * are stored as JSON under ad_data, and both paths finish by passing the ads and config to the
 * listener given to init. init must run first, since prefs stays null until then.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ad.manager.model.bean.AdBean;
import com.ad.manager.model.bean.AdConfig;
import com.google.gson.Gson;

public class AdDataLoader {

    public static AdDataLoader instance;

    public AdConfig config;
    public Application app;
    public AdDataListener callback;
    public SharedPreferences prefs;

    public static AdDataLoader getInstance() {
        if (instance == null) {
            instance = new AdDataLoader();
        }
        return instance;
    }

    public final void loadLocalAd() {
        AdLog.logDebug("读取本地的ad数据");
        // A missing entry and an empty one are treated alike: an error is logged and the listener
        // is not called.
        String str = prefs.getString("ad_data", "");
        if (TextUtils.isEmpty(str)) {
            AdLog.logError("Local sp is null. key: ad_data");
            return;
        }
        AdBean bean = new Gson().fromJson(str, AdBean.class);
        if (callback != null) {
            callback.onDataLoaded(bean, config);
        }
    }

    public void init(Application app, String appId, AdDataListener callback) {
        this.app = app;
        this.callback = callback;
        prefs = app.getSharedPreferences("com.ad.manager", Context.MODE_PRIVATE);
        FirebaseAdManager.getInstance().initialize(app, appId);
        FirebaseAdManager.getInstance().fetchConfig(AppUtils.getPackageName(this.app), new AdConfigReceiver(this));
    }

    public final void applyConfig(AdConfig config) {
        this.config = config;
        // 检查版本
        fetchVersion();
    }

    public final void fetchVersion() {
        FirebaseAdManager.getInstance().fetchVersionCode(new VersionCheckCallback(this));
    }

    public final void fetchAdData(long verCode) {
        AdLog.logDebug("获取firebase上的ad数据...");
        FirebaseAdManager.getInstance().fetchAdDetails(new AdDataReceiver(this, verCode));
    }


    public final void cacheAdData(AdBean adBean) {
        AdLog.logDebug("缓存ad数据...");
        String str = new Gson().toJson(adBean);
        prefs.edit().putString("ad_data", str).commit();
    }
}
