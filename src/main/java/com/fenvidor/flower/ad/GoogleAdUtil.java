/*
 * Holds two static helpers. One loads a banner ad into a view found by id and reveals it only once
 * an ad arrives. The other opens a package's page in the Play Store app and shows a toast if that
 * fails.
 */
package com.fenvidor.flower.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.fenvidor.flower.util.ToastUtil;

public class GoogleAdUtil {

    /**
     * v must contain an AdView with the given id. The activity is used only to initialise the ad
     * SDK.
     */
    public static void showGoogleAds(View v, int id, Activity context) {
        // initialize takes the AdMob application id (here Google's sample app), not an ad unit id.
        MobileAds.initialize(context, "ca-app-pub-3940256099942544~3347511713");
        AdView mAdView = v.findViewById(id);
        // The view stays hidden during the request and after a failed load; only onAdLoaded makes
        // it visible.
        mAdView.setVisibility(View.GONE);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("xx", "onAdLoaded: 1");
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("xx", "onAdLoaded: 2");
            }

            @Override
            public void onAdOpened() {
                Log.d("xx", "onAdLoaded: 3");
            }

            @Override
            public void onAdLeftApplication() {
                Log.d("xx", "onAdLoaded: 4");
            }

            @Override
            public void onAdClosed() {
                Log.d("xx", "onAdLoaded: 5");
            }
        });
    }

    public static void startAppDetailGooglePlay(Context context, String pkName) {
        try {
            // A null or empty name returns silently, without a toast.
            if (TextUtils.isEmpty(pkName)) {
                return;
            }
            String address = "market://details?id="+pkName;
            Uri uri = Uri.parse(address);
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            // Pinning the package sends the intent only to the Play Store app. If that app is
            // absent, startActivity throws and the catch shows a toast.
            intent.setPackage("com.android.vending");
            // This flag is needed when context is not an Activity, such as an application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (Exception e){
            ToastUtil.shortShow("don't find Google play Store",context);
        }

    }



}
