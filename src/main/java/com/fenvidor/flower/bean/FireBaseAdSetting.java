/*
 * Exposes ad switches for interstitials and banners plus two integer offsets through getters only;
 * with no setters, values stay false and 0 until set from this package or by reflection.
 */
package com.fenvidor.flower.bean;

public class FireBaseAdSetting {
    boolean showInterstitialAd;
    boolean showBanner;
    int interstitialAdOffsetTime;
    int reward_video_ad_offset;

    public int getReward_video_ad_offset() {
        return reward_video_ad_offset;
    }

    public int getInterstitialAdOffsetTime() {
        return interstitialAdOffsetTime;
    }

    public boolean isShowInterstitialAd() {
        return showInterstitialAd;
    }

    public boolean isShowBanner() {
        return showBanner;
    }
}
