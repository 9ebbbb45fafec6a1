package com.ad.manager.model.ad;

import com.ad.manager.model.bean.Ad;

import java.util.List;

/**
 * Receives the ads picked by getRandomAdList or getAllAd, or learns that none may be shown.
 */
public interface AdListCallback {
    void onSuccess(List<Ad> ads);

    void onFailure();
}
