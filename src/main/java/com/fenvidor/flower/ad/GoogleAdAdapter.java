/*
 * Turns the ad SDK's load-finished callback into an abstract onSuccess hook for subclasses.
 */
package com.fenvidor.flower.ad;

import com.google.android.gms.ads.AdListener;

public abstract class GoogleAdAdapter extends AdListener {


    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        onSuccess();

    }

    public abstract void onSuccess();
}
