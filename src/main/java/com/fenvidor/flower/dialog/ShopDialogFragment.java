/*
 * Runs a coin shop dialog. One button asks the hosting BaseActivity to show a rewarded video, and
 * the others buy products through IabHelper. newInstance packs the starting coin count and the
 * ad-readiness flag into arguments, which onCreateView reads to fill the views. Each purchase
 * click builds a fresh helper and chains setup, an inventory query, an optional consume of an
 * existing purchase of that product, and then the purchase flow. A successful purchase ends in
 * buySuccess. onDestroyView disposes the helper and sets mHelper to null, and every billing
 * callback checks that field before it continues.
 */
package com.fenvidor.flower.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvidor.flower.BaseActivity;
import com.fenvidor.flower.R;
import com.fenvidor.flower.googlepay.GooglePayConfig;
import com.fenvidor.flower.googlepay.payUtil.IabHelper;
import com.fenvidor.flower.googlepay.payUtil.IabResult;
import com.fenvidor.flower.googlepay.payUtil.Inventory;
import com.fenvidor.flower.googlepay.payUtil.Purchase;
import com.fenvidor.flower.listener.BaseClickListener;
import com.fenvidor.flower.util.PreferenceUtil;

/**
 * The dialog must be hosted by a BaseActivity, because the watch button and buySuccess cast
 * getActivity() to it.
 */
public class ShopDialogFragment extends BaseDialogFragment {

    View view;
    Activity mActivity;

    /**
     * Read only once, from the arguments, when the view is created; later changes to the button
     * arrive through setWatchGray and setWatchYellow instead.
     */
    boolean adIsReady;

    TextView tv240;
    TextView tv720;
    TextView tv1320;
    TextView tv2880;
    TextView tv6240;
    TextView tv2880Title;
    TextView tv6240Title;
    TextView tvRemoveAd;
    TextView tvCancel;
    TextView tvWatch;
    ImageView ivAd1;
    ImageView ivAd2;
    LinearLayout llRemoveAd;
    TextView tvUserCoins;

    boolean hasStartUp = false;

    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;
    /**
     * Replaced on every purchase click. The callbacks read this field rather than a captured
     * local, so setting it to null in onDestroyView stops any chain still in flight.
     */
    IabHelper mHelper;
    /**
     * The same request code is handed to launchPurchaseFlow in both places that start a purchase.
     */
    private int REQUEST_CODE = 999;//购买requestCode
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener;

    IabHelper.QueryInventoryFinishedListener mQueryHasBuyListener;

    /**
     * The argument keys "coins" and "rewardVideoAdIsReady" must match the ones onCreateView reads,
     * and Bundle arguments survive the fragment being recreated.
     */
    public static ShopDialogFragment newInstance(long coins, boolean rewardVideoAdIsReady) {

        Bundle bundle = new Bundle();
        ShopDialogFragment fragment = new ShopDialogFragment();
        bundle.putLong("coins", coins);
        bundle.putBoolean("rewardVideoAdIsReady", rewardVideoAdIsReady);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.shopping_store_dialog, container, false);
        this.mActivity = this.getActivity();
        //获取自定义view
        tvWatch = view.findViewById(R.id.tv_watch);
        // getArguments() is assumed non-null here, so the fragment has to be created through
        // newInstance.
        adIsReady = getArguments().getBoolean("rewardVideoAdIsReady");
        if (adIsReady) {
            tvWatch.setBackgroundResource(R.drawable.yellow_button_bg);
            tvWatch.setClickable(true);
        } else {
            tvWatch.setBackgroundResource(R.drawable.gray_button_bg);
            tvWatch.setClickable(false);
            // Disabled as well: setOnClickListener below makes it clickable again.
            tvWatch.setEnabled(false);
        }
        tv240 = view.findViewById(R.id.tv_240);
        tv720 = view.findViewById(R.id.tv_720);
        tv1320 = view.findViewById(R.id.tv_1320);
        tv2880 = view.findViewById(R.id.tv_2880);
        tv6240 = view.findViewById(R.id.tv_6240);
        tvRemoveAd = view.findViewById(R.id.tv_remove_ad);
        tv2880Title = view.findViewById(R.id.tv_2880_title);
        tv6240Title = view.findViewById(R.id.tv_6240_title);
        ivAd1 = view.findViewById(R.id.iv_ad1);
        ivAd2 = view.findViewById(R.id.iv_ad2);
        llRemoveAd = view.findViewById(R.id.ll_remove_ad);
        tvCancel = view.findViewById(R.id.tv_cancel);
        tvUserCoins = view.findViewById(R.id.tv_user_coins);
        // Appending "" turns the long into text, for example 1500 becomes "1500".
        tvUserCoins.setText(getArguments().getLong("coins") + "");
        initViewVisible();
        initClickEvent();

        return view;
    }

    /**
     * Only valid after onCreateView has run, since tvWatch is assigned there and is null before.
     */
    public void setWatchGray() {
        tvWatch.setBackgroundResource(R.drawable.gray_button_bg);
        tvWatch.setClickable(false);
        tvWatch.setEnabled(false);
    }

    public void setWatchYellow() {
        tvWatch.setBackgroundResource(R.drawable.yellow_button_bg);
        tvWatch.setClickable(true);
        tvWatch.setEnabled(true);
    }

    /**
     * Reapplies a past ad-removal purchase from the stored flag, so the view matches a fresh
     * purchase.
     */
    private void initViewVisible() {
        if (PreferenceUtil.getHasRemoveAd(getActivity())) {
            removeAdSuccess();
        }
    }

    /**
     * Gives the two largest packs plain coin titles and hides the ad images and the removal row,
     * so ad removal cannot be bought again from this dialog.
     */
    private void removeAdSuccess() {
        tv2880Title.setText("2880");
        tv6240Title.setText("6240");
        ivAd1.setVisibility(View.GONE);
        ivAd2.setVisibility(View.GONE);
        llRemoveAd.setVisibility(View.GONE);
    }

    /**
     * Each paid button maps to a product id, the coins it grants and whether it also removes ads.
     * For example, tv2880 passes good4, 2880 coins and true, so buying it both adds coins and sets
     * the ad-removal flag.
     */
    private void initClickEvent() {
        tvWatch.setOnClickListener(new BaseClickListener(getContext()) {
            @Override
            public void onMusicIsOver() {
                ((BaseActivity) getActivity()).showRewardVideoAd();
            }
        });

        tv240.setOnClickListener(new BaseClickListener(getContext()) {
            @Override
            public void onMusicIsOver() {
                useGooglePay(GooglePayConfig.good1, 240, false);//false 不是广告
            }
        });

        tv720.setOnClickListener(new BaseClickListener(getContext()) {
            @Override
            public void onMusicIsOver() {
                useGooglePay(GooglePayConfig.good2, 720, false);
            }
        });

        tv1320.setOnClickListener(new BaseClickListener(getContext()) {
            @Override
            public void onMusicIsOver() {
                useGooglePay(GooglePayConfig.good3, 1320, false);
            }
        });

        tv2880.setOnClickListener(new BaseClickListener(getContext()) {
            @Override
            public void onMusicIsOver() {
                useGooglePay(GooglePayConfig.good4, 2880, true);
            }
        });

        tv6240.setOnClickListener(new BaseClickListener(getContext()) {
            @Override
            public void onMusicIsOver() {
                useGooglePay(GooglePayConfig.good5, 6240, true);
            }
        });
        tvRemoveAd.setOnClickListener(new BaseClickListener(getContext()) {
            @Override
            public void onMusicIsOver() {
                // Grants zero coins. buySuccess still runs the coin update, which adds nothing,
                // but it sets and stores the ad-removal flag.
                useGooglePay(GooglePayConfig.good6, 0, true);
            }
        });

        // Uses a plain listener, so cancelling dismisses the dialog at once instead of going
        // through BaseClickListener.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * All three listeners are built before startSetup, so they exist when the setup callback
     * fires. strId, successCoins and isRemoveAd are final because the anonymous callbacks capture
     * them.
     */
    private void useGooglePay(final String strId, final int successCoins, final boolean isRemoveAd) {
        // 初始化IabHelper，获取mHelper对象
        mHelper = new IabHelper(mActivity,
                GooglePayConfig.base64EncodedPublicKey);
        // Debug logging is switched on for every helper created here.
        mHelper.enableDebugLogging(true);

        mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result,
                                              Purchase purchase) {
                Log.d("purchase", "Purchase finished: " + result + ", purchase: " + purchase);
                // A null helper means the view was destroyed while the purchase ran, so no coins
                // are granted.
                if (mHelper == null) {
                    return;
                }
                if (result.isFailure()) {
                    Log.d("purchase", "Purchase failed return ");
                    return;
                }
                // Reached only when the result is not a failure, so coins and the flag change only
                // for a completed purchase.
                buySuccess(successCoins, isRemoveAd);
                Log.d("purchase", "Purchase successful.");

            }
        };
        mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(Purchase purchase, IabResult result) {
                Log.d("ConstraintLayoutStates", "Consumption finished. Purchase: " + purchase + ", result: " + result);
                if (mHelper == null) {
                    return;
                }
                // After a successful consume, this starts the same purchase flow as the branch for
                // a product the user does not own.
                if (result.isSuccess()) {//消耗凭证成功后才能再次购买
                    Log.d("consume", "success " + result);
                    try {
                        mHelper.launchPurchaseFlow(
                                mActivity, strId, REQUEST_CODE, mPurchaseFinishedListener, "xxx"
                        );
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("consume", "Error while consuming: " + result);
                }
            }
        };
        //得到谷歌支付凭证后先消耗凭证
        mQueryHasBuyListener = new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                if (mHelper == null) {
                    return;
                }

                if (result.isFailure()) {
                    // handle error here
                    Log.d("xxx", "Failed to query inventory: " + result);
                } else {
                    //获取用户所有已购商品
                    Log.d("purchase", "allSku: " + inventory.getAllOwnedSkus());//已购商品的productId集合
                    Log.d("purchase", "allPurchase: " + inventory.getAllPurchases());
                    // An owned purchase of this product has to be consumed before it can be bought
                    // again. For example, a leftover "240_coin" purchase is consumed first, and
                    // the purchase flow then launches from mConsumeFinishedListener.
                    Purchase purchase = inventory.getPurchase(strId);
                    if (purchase != null) {
                        Log.d("purchase", "onQueryInventoryFinished: " + purchase.getSku());
                        try {
                            mHelper.consumeAsync(
                                    inventory.getPurchase(strId),                                //从商品中获取购物结果
                                    mConsumeFinishedListener);
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.d("purchase", "可以购买");
                        try {
                            mHelper.launchPurchaseFlow(
                                    mActivity, strId, REQUEST_CODE, mPurchaseFinishedListener, "xxx"
                            );
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };

        //建立连接
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // A failed setup is only logged here; whether to continue is decided below through
                // isSetupDone.
                if (!result.isSuccess()) {
                    Log.e("pay", "Problem setting up In-app Billing: " + result);
                }
                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) {
                    return;
                }
                try {
                    // If setup did not finish, or another asynchronous operation is already
                    // running, the no-service dialog is shown instead of querying the inventory.
                    if (mHelper.isSetupDone() && !mHelper.isAsyncInProgress()) {
                        mHelper.queryInventoryAsync(                                //查询本地凭证信息
                                mQueryHasBuyListener);
                    } else {
                        //显示不能调用google服务的提示界面
                        NoGoogleServiceDialogFragment noGoogleServiceDialogFragment = new NoGoogleServiceDialogFragment();
                        noGoogleServiceDialogFragment.show(getFragmentManager(), "no google service");
                    }
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The ad flag is stored before the coins are updated. The new total is the granted coins plus
     * the stored coins, computed as a long. For example, buying 720 with 1500 stored saves and
     * shows 2220, then the host refreshes its own coin display.
     */
    public void buySuccess(int coins, boolean isRemoveAd) {
        if (isRemoveAd) {
            PreferenceUtil.setHasRemoveAd(getActivity(), isRemoveAd);
            removeAdSuccess();
        }
        long userCoins = coins + PreferenceUtil.getUserCoins(getActivity());
        PreferenceUtil.setUserCoins(getActivity(), userCoins);
        tvUserCoins.setText(userCoins + "");

        ((BaseActivity) getActivity()).refreshUserCoins();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // dispose can throw while an operation is in progress; mHelper is set to null either way,
        // so pending callbacks stop.
        if (mHelper != null) {
            try {
                mHelper.dispose();
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        }
        mHelper = null;
    }

    /**
     * Returns null before the first purchase click and after the view is destroyed.
     */
    public IabHelper getIabHelper() {
        return mHelper;
    }
}
