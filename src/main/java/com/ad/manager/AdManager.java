/*
 * Forwards ad calls to the AdManager2 singleton through one shared, lazily created AdManager
 * instance. Every method except getInstance and log passes its arguments on unchanged and returns
 * AdManager2's result. log sets the static AdLog.debug flag and returns this, so it can be
 * chained. AdManager keeps no state beyond its static instance field.
 */
package com.ad.manager;

import android.app.Application;

import com.ad.manager.model.ad.AdCallback;
import com.ad.manager.model.ad.AdListCallback;
import com.ad.manager.model.ad.AdListener;
import com.google.firebase.FirebaseApp;

import unnamed.AdLog;
import unnamed.AdManager2;

/**
 * @description : 广告sdk调用
 */
public class AdManager {
    /**
     * Public and mutable, so any caller can replace it or set it to null. getInstance then builds
     * a fresh instance on its next call.
     */
    public static AdManager instance;

    /**
     * Creates the instance on the first call and returns the same object after that. The
     * check-then-assign has no synchronization.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * 初始化广告
     */
    public void init(Application application, String appId) {
        AdManager2.getInstance().init(application, appId);
    }

    /**
     * 显示随机广告列表
     */
    public void getRandomAdList(int count, AdListCallback callback) {
        // Same as getRandomAdList(true, count, callback), with isLoop fixed to true.
        AdManager2.getInstance().showAdListCount(true, count, callback);
    }

    /**
     * 日志支持关闭选项
     */
    public AdManager log(boolean enabled) {
        // Static flag, so this affects every caller. Returns this for chaining, e.g.
        // getInstance().log(false).init(app, appId).
        AdLog.debug = enabled;
        return this;
    }

    /**
     * 获取全部广告列表
     */
    public void getAllAd(AdListCallback callback) {
        AdManager2.getInstance().showAdList(callback);
    }

    /**
     * 显示随机广告
     */
    public void showRandomAd(AdCallback callback) {
        // Same as showRandomAd(true, callback).
        AdManager2.getInstance().showAd(true, callback);
    }


    public boolean clickAd(String url) {
        return AdManager2.getInstance().clickAd(url);
    }

    /**
     * 显示随机广告列表
     */
    public void getRandomAdList(boolean isLoop, int count, AdListCallback callback) {
        AdManager2.getInstance().showAdListCount(isLoop, count, callback);
    }

    /**
     * 是否已付费去除广告
     */
    public boolean isPayRemoveAd() {
        return AdManager2.getInstance().isRemoveAd();
    }

    /**
     * The paid and the VIP remove-ad states are separate flags. Each has its own getter and setter
     * in AdManager2.
     */
    public void updatePayRemoveAd(boolean isRemoveAd) {
        AdManager2.getInstance().setRemoveAd(isRemoveAd);
    }

    /**
     * 显示随机广告
     */
    public void showRandomAd(boolean isLoop, AdCallback callback) {
        AdManager2.getInstance().showAd(isLoop, callback);
    }

    /**
     * 设置状态监听器
     */
    public void setOnStateListener(AdListener callback) {
        AdManager2.getInstance().setAdListener(callback);
    }

    /**
     * 是否会员去除广告
     */
    public boolean isVipRemoveAd() {
        return AdManager2.getInstance().isVipRemoveAd();
    }

    public void updateVipRemoveAdState(boolean isRemoveAd) {
        AdManager2.getInstance().setVipRemoveAd(isRemoveAd);
    }

    /**
     * 支付去除广告
     */
    public void payRemoveAd() {
        AdManager2.getInstance().purchaseRemoveAd();
    }

    /**
     * 获取FireBaseApp
     */
    public FirebaseApp getFirebaseApp() {
        return AdManager2.getInstance().getFirebaseApp();
    }
}
