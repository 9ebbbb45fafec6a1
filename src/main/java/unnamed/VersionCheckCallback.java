/*
 * Decides between downloading and reusing cached ads by comparing the remote version code with the
 * one stored after the last download. A failed lookup also falls back to the cache.
 */
package unnamed;

public class VersionCheckCallback implements VersionCallback {

    public final AdDataLoader loader;

    public VersionCheckCallback(AdDataLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onFailure() {
        AdLog.logDebug("没有获取到firebase上的verCode，直接读取本地的ad数据");
        loader.loadLocalAd();
    }

    @Override
    public void onSuccess(long verCode) {
        // -1 means no download has happened yet, so any remote code of 0 or more triggers a fetch.
        // With local 5 and remote 5, the cache is used.
        long localVerCode = loader.prefs.getLong("ad_ver_code", -1L);
        AdLog.logDebug("firebase verCode:" + verCode + "; 本地：" + localVerCode);
        if (localVerCode < verCode) {
            // firebase 上的verCode比本地版本的verCode更高，获取最新数据。并保存下来
            loader.fetchAdData(verCode);
        } else {
            // 本地的数据不需要更新，直接读取本地的
            AdLog.logDebug("本地的数据不需要更新");
            loader.loadLocalAd();
        }
    }
}
