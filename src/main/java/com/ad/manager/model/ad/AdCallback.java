package com.ad.manager.model.ad;

/**
 * Receives the ad picked by showRandomAd, or learns that none may be shown.
 */
public interface AdCallback {
    void onSuccess(String packageName, String name, String desc, String icon);

    void onFailure();
}
