package com.ad.manager.model.ad;

/**
 * Told when the ad data has been loaded.
 */
public interface AdListener {
    void onSuccess();
}
