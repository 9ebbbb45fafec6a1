/*
 * Decides whether ads may be shown and which ones. init opens the preferences and starts
 * AdDataLoader with this object as listener, and onDataLoaded later stores the AdBean and
 * AdConfig. Each show method first runs canShowAd, which rebuilds the filtered details list and
 * checks the purchase flags, the remote config and, optionally, the count and interval limits. It
 * then picks ads by weight and passes them to the caller's callback, logging one analytics event
 * per ad.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.ad.manager.model.ad.AdCallback;
import com.ad.manager.model.ad.AdListCallback;
import com.ad.manager.model.ad.AdListener;
import com.ad.manager.model.bean.Ad;
import com.ad.manager.model.bean.AdBean;
import com.ad.manager.model.bean.AdConfig;
import com.ad.manager.model.bean.AdDetail;
import com.google.firebase.FirebaseApp;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class AdManager2 implements AdDataListener {

    public static AdManager2 instance;

    public SharedPreferences prefs;
    public AdBean adBean;
    public AdConfig config;
    public List<AdDetail> details;
    public Application app;
    /**
     * Counted shows are kept only in memory, so the config's show_count limit starts from zero
     * again in a new process.
     */
    public int showCount = 0;
    /**
     * -1 means no counted show since the last data load, which turns off the interval check.
     */
    public long lastShowTime;
    public AdListener listener;

    public static AdManager2 getInstance() {
        if (instance == null) {
            instance = new AdManager2();
        }
        return instance;
    }

    public void init(Application app, String appId) {
        this.app = app;
        prefs = app.getSharedPreferences("com.ad.manager", Context.MODE_PRIVATE);
        AdLog.logDebug("Manager versionName:0.1.1; versionCode:11");
        AdDataLoader.getInstance().init(app, appId, this);
    }

    /**
     * Makes a weighted random choice over details. With weights 1, 3 and 6 the sum is 10 and rand
     * falls in 1..10. Values 1, 2..4 and 5..10 pick the first, second and third ad, giving chances
     * of 10%, 30% and 60%. The total weight must be positive, since Random.nextInt rejects a bound
     * of zero or less.
     */
    public final AdDetail pickAd() {
        //计算value总和
        int sum = 0;
        for (AdDetail ad : details) {
            sum += ad.getWeight();
        }
        int rand = new Random().nextInt(sum) + 1;
        sum = 0;
        for (AdDetail detail : details) {
            sum += detail.getWeight();
            if (rand <= sum)
                return detail;
        }
        return null;
    }

    public boolean isRemoveAd() {
        return prefs.getBoolean("remove_ad", false);
    }
    public boolean isVipRemoveAd() {
        return prefs.getBoolean("vip_remove_ad_state", false);
    }

    /**
     * 内购去除广告
     */
    public void purchaseRemoveAd() {
        prefs.edit().putBoolean("remove_ad", true).commit();
    }

    public void setRemoveAd(boolean isRemove) {
        prefs.edit().putBoolean("remove_ad", isRemove).commit();
    }

    @Override
    public void onDataLoaded(AdBean bean, AdConfig config) {
        // 这里每次重新获取广告数据都修改了一次配置信息
        this.adBean = bean;
        this.config = config;
        // Resetting lastShowTime lets the first counted show after fresh data skip the interval
        // check; showCount keeps its value.
        lastShowTime = -1;
        if (listener != null) {
            listener.onSuccess();
        }
    }


    /**
     * 设置vip去除广告状态
     */
    public void setVipRemoveAd(boolean isRemove) {
        prefs.edit().putBoolean("vip_remove_ad_state", isRemove).commit();
    }


    /**
     * 选择带权重广告
     *
     * @param num 选择的个数
     */
    public final List<AdDetail> pickAds(int num) {
        // When num exceeds the number of details, every ad is returned in shuffled order, so fewer
        // than num come back. Otherwise weighted draws repeat until num distinct ads are
        // collected. A draw that lands on an ad already chosen is discarded, so each ad appears at
        // most once.
        List<AdDetail> ads = new ArrayList<>();
        //如果需要拿的数据超出了总数
        if (num > details.size()) {
            ads.addAll(details);
            Collections.shuffle(ads);
            return ads;
        }

        //计算value总和
        int sum = 0;
        for (AdDetail ad : details) {
            sum += ad.getWeight();
        }
        Random random = new Random();
        while (ads.size() < num) {
            int rand = random.nextInt(sum) + 1;

            int s = 0;
            for (AdDetail ad : details) {
                s += ad.getWeight();
                if (rand <= s) {
                    if (!ads.contains(ad)) {
                        ads.add(ad);
                    }
                    break;
                }
            }
        }
        return ads;
    }

    public final boolean canShowAd(boolean checkCountAndTime) {
        // 读取广告数据
        if (adBean == null) {
            AdLog.logDebug("adBean == null");
            return false;
        }
        // details is rebuilt on every check, so the pick methods that follow work on the current
        // block list and config.
        details = filterAds(adBean);
        // 看vip是否去广告的了
        if (isVipRemoveAd()) {
            AdLog.logDebug("vip去广告");
            return false;
        }
        // 看购买是否去广告的了
        if (isRemoveAd()) {
            AdLog.logDebug("购买了去广告");
            return false;
        }
        // 看是否有配置信息了
        if (config == null || details == null || details.size() == 0) {
            AdLog.logDebug("没有获取到数据");
            return false;
        }
        // 看当前版本是否屏蔽了广告
        if (!config.isShow_ad() || config.getBlock_ver_name().contains(AppUtils.getVersionName(app))) {
            AdLog.logDebug("firebase上关闭了该版本的广告");
            return false;
        }
        //看当前显示次数是否够了
        if (checkCountAndTime && config.getShow_count() != -1L && showCount >= config.getShow_count()) {
            AdLog.logDebug("次数不满足");
            return false;
        }
        // 看间隔时间是否满足
        if (checkCountAndTime && lastShowTime != -1L && System.currentTimeMillis() - lastShowTime < config.getOffset_time() * 1000L) {
            AdLog.logDebug("间隔时间不满足");
            return false;
        }
        // 都满足才显示广告
        return true;
    }

    public final List<AdDetail> filterAds(AdBean adBean) {
        AdLog.logDebug("过滤前:" + adBean.toString());
        // A non-empty ads list in the config acts as an allow list of package names; a null or
        // empty list lets every remaining ad through.
        ArrayList<String> onlyList = config.getAds();
        AdLog.logDebug("只推:" + onlyList);

        List<String> targetPkgs = AppUtils.getBlockList(app);
        List<AdDetail> oldList = adBean.getAdDetailList();
        List<AdDetail> newList = new ArrayList<>();
        for (AdDetail detail : oldList) {
            // 先过滤掉列表中已有的包名和不显示的广告
            if (targetPkgs.contains(detail.getPackageName()) || !detail.isShow()) {
                continue;
            }
            // 判断onlyList，有指定的就过滤指定的
            if (onlyList != null && onlyList.size() != 0) {
                // An ad is added once for each matching entry, so a package listed twice in the
                // config appears twice.
                for (String pkg : onlyList) {
                    if (pkg.equals(detail.getPackageName())) {
                        newList.add(detail);
                    }
                }
            } else {
                newList.add(detail);
            }
        }
        AdLog.logDebug("过滤后的:" + newList.toString());
        return newList;
    }

    public void showAd(boolean checkCountAndTime, AdCallback adCallback) {
        if (!canShowAd(checkCountAndTime)) {
            if (adCallback != null) {
                adCallback.onFailure();
            }
            AdLog.logDebug("不显示广告");
            return;
        }
        // 记录
        if (checkCountAndTime) {
            lastShowTime = System.currentTimeMillis();
            showCount++;
        }

        // 选取要展示的广告
        AdDetail detail = pickAd();
        if (adCallback != null) {
            // 交给调用者自己去展示
            adCallback.onSuccess(detail.getPackageName(), detail.getName(), detail.getDesc(), detail.getIcon());
        }
        // 记录广告展示次数
        MobclickAgent.onEvent(app, "admanager_show_ad", "" + detail.getPackageName());
        AdLog.logDebug("显示广告 " + detail.toString());
    }


    public FirebaseApp getFirebaseApp() {
        return FirebaseAdManager.getInstance().getApp();
    }

    public void showAdList(AdListCallback listCallback) {
        // The whole filtered list is delivered. Because canShowAd gets false here, this call never
        // counts against the show limits.
        if (!canShowAd(false)) {
            if (listCallback != null) {
                listCallback.onFailure();
            }
            AdLog.logDebug("不显示广告");
            return;
        }
        List<Ad> ads = new ArrayList<>();
        for (AdDetail detail : details) {
            ads.add(new Ad(detail.getPackageName(), detail.getName(), detail.getDesc(), detail.getIcon()));
            // 记录广告展示次数
            MobclickAgent.onEvent(app, "admanager_show_ad", "" + detail.getPackageName());
        }
        if (listCallback != null) {
            // 交给调用者自己去展示
            listCallback.onSuccess(ads);
        }
    }

    /**
     * 展示广告
     *
     * @param checkCountAndTime 是否要检测时间和次数
     * @param num               展示数量
     * @param listCallback      回调，拿到展示的广告
     */
    public void showAdListCount(boolean checkCountAndTime, int num, AdListCallback listCallback) {
        if (!canShowAd(checkCountAndTime)) {
            if (listCallback != null) {
                listCallback.onFailure();
            }
            AdLog.logDebug("不显示广告");
            return;
        }
        // 记录
        if (checkCountAndTime) {
            lastShowTime = System.currentTimeMillis();
            showCount++;
        }
        List<AdDetail> result = pickAds(num);

        List<Ad> ads = new ArrayList<>();
        // Unlike showAdList, the event value here is prefixed with packageName:, so the two
        // methods report different strings.
        for (AdDetail detail : result) {
            ads.add(new Ad(detail.getPackageName(), detail.getName(), detail.getDesc(), detail.getIcon()));
            // 记录广告展示次数
            MobclickAgent.onEvent(app, "admanager_show_ad", "packageName:" + detail.getPackageName());
        }
        if (listCallback != null) {
            // 交给调用者自己去展示
            listCallback.onSuccess(ads);
        }
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
        // A listener set after the data has arrived is notified at once, so it works whether
        // registered before or after loading.
        if (adBean != null && listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * 广告点击
     *
     * @param packageName 点击的广告包名
     */
    public boolean clickAd(String packageName) {
        // The click event is logged only when AppUtils reports the click as valid for this app's
        // package, and that same result is returned.
        boolean isJump = AppUtils.isClickValid(app, packageName, app.getPackageName());
        if(isJump){
            MobclickAgent.onEvent(app, "admanager_click_ad", "" + packageName);
        }
        return isJump;
    }
}
