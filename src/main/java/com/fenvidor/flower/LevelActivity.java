/*
 * Shows the level map: a vertical list laid out in reverse, where each row holds eight GameLevel
 * entries read from the greenDAO database, plus a coin counter, settings, a daily gift and a shop.
 * onCreate builds the rows, wires clicks and dialogs, offers the daily reward once per calendar
 * day, and starts loading banner and rewarded-video ads. onResume widens the loaded range when the
 * player nears its end, scrolls to the player's row and starts looping music, which onPause
 * releases. Progress, coins, the load range and reward times live in PreferenceUtil and are read
 * again at each step rather than cached. Ad callbacks set rewardVideoAdIsReady, and that flag is
 * passed to the shop each time it opens.
 */
package com.fenvidor.flower;

import android.content.Context;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.fenvidor.flower.adapter.GameLevelAdapter;
import com.fenvidor.flower.bean.GameLevel;
import com.fenvidor.flower.dialog.BaseDialogFragment;
import com.fenvidor.flower.dialog.ComeBackTomorrowDialogFragment;
import com.fenvidor.flower.dialog.DailyRewardDialogFragment;
import com.fenvidor.flower.dialog.SettingDialogFragment;
import com.fenvidor.flower.dialog.ShopDialogFragment;
import com.fenvidor.flower.googlepay.payUtil.IabHelper;
import com.fenvidor.flower.greendao.GameLevelDao;
import com.fenvidor.flower.util.DateTimeUtil;
import com.fenvidor.flower.util.DensityUtil;
import com.fenvidor.flower.util.PreferenceUtil;

import java.util.List;

public class LevelActivity extends BaseActivity {

    private RecyclerView rvLevel;
    /**
     * Holds every level whose number is at most the stored load sum; it is replaced on each reload
     * and is the only source for adapter rows.
     */
    private List<GameLevel> levelList;
    private GameLevelAdapter gameLevelAdapter;
    private ImageView ivSetting,ivGift;
    private TextView tvUserCoins;
    private DailyRewardDialogFragment dailyRewardDialogFragment;
    private MediaPlayer backMusic;
    private ShopDialogFragment shopDialogFragment;
    private LinearLayoutManager layoutManager;
    private ImageView ivLock;
    /**
     * True from a rewarded video's load until it starts, closes or pays out; read when the shop
     * dialog is opened.
     */
    private boolean rewardVideoAdIsReady;
    private TranslateAnimation shakeAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fitUI();
        setContentView(R.layout.activity_level);

        rvLevel = findViewById(R.id.rv_level);
        gameLevelAdapter = new GameLevelAdapter(this);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        // Reverse layout puts adapter position 0, the row of levels 1 to 8, at the bottom, so
        // higher levels are reached by scrolling up.
        layoutManager.setReverseLayout(true);
        rvLevel.setLayoutManager(layoutManager);
        // Rows must exist before onResume, because refreshGameLevel rebuilds them only when the
        // load range grows.
        initGameLevel();
        rvLevel.setAdapter(gameLevelAdapter);
        rvLevel.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolled past the top: briefly show and shake the lock
                if (dy < 0 && !recyclerView.canScrollVertically(-1)) {
                    // canScrollVertically(-1) is false at the top end, which with the reverse
                    // layout is the highest loaded row.
                    ivLock.setVisibility(View.VISIBLE);
                    startShakeAnimation();
                    // Each qualifying scroll event posts its own hide; the 800 ms delay outlasts
                    // the shake's five 100 ms passes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ivLock.setVisibility(View.GONE);
                        }
                    }, 800);

                }
            }
        });

        initViewClick();
        initDialog();
        // initDialog must run first, because this call shows the fragment that initDialog creates.
        showDailyRewardDialog();
        loadBannerAd();
        loadRewardVideoAd();
    }

    /**
     * Falls back to the current time in milliseconds as text when the platform returns null or a
     * blank ID, so the result is never empty.
     */
    public  String getLocaldeviceId(Context context){
        TelephonyManager tm= (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId=tm.getDeviceId();
        if(deviceId==null||deviceId.trim().length()==0){
            deviceId= String.valueOf(System.currentTimeMillis());
        }

        return  deviceId;
    }


    public String getLocalMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // Returns the MAC address that the current Wi-Fi connection info reports.
        return info.getMacAddress();
    }

    /**
     * Always returns a two-element array; an entry stays null when context is null or when a call
     * throws before that entry is set.
     */
    public static String[] getTestDeviceInfo(Context context){
        String[] deviceInfo = new String[2];
        if(context != null){
            try {
                deviceInfo[0] = DeviceConfig.getDeviceIdForGeneral(context);
                deviceInfo[1] = DeviceConfig.getMac(context);
            }catch (Exception e){

            }
        }
        return deviceInfo;
    }

    public void loadBannerAd() {
        adView = findViewById(R.id.adView);
        // The banner stays hidden until a load succeeds and showBannerAd's conditions pass.
        adView.setVisibility(View.GONE);

        final AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showBannerAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Each failure requests again at once with the same request.
                adView.loadAd(adRequest);
                Log.d("xxx", "onRewardedVideoAdLoaded: 6 " + errorCode);
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }
        });
    }

    public void loadRewardVideoAd() {
        // Rewarded-video flow: load, then open, start, reward, close; closing and load failures
        // both request a new video.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                rewardVideoAdIsReady = true;
                Log.d("yyyl", "onRewardedVideoAdLoaded: 1");
            }

            @Override
            public void onRewardedVideoAdOpened() {
                // Stores when a video was opened, as a millisecond timestamp.
                PreferenceUtil.setLastSeeRewardVideoTime(LevelActivity.this, System.currentTimeMillis());
                Log.d("yyyl", "onRewardedVideoAdLoaded: 2");
            }

            @Override
            public void onRewardedVideoStarted() {
                rewardVideoAdIsReady = false;
                Log.d("yyyl", "onRewardedVideoAdLoaded: 3");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                rewardVideoAdIsReady = false;
                // Loads the next video after a close so that one may be ready on the next shop
                // visit.
                mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                        new AdRequest.Builder()
                                .build());
                Log.d("yyyl", "onRewardedVideoAdLoaded: 4");
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {

                // Adds 60 coins to the stored balance, for example 100 becomes 160, then saves it
                // and shows it.
                long userCoins = PreferenceUtil.getUserCoins(getApplicationContext()) + 60;
                PreferenceUtil.setUserCoins(getApplicationContext(), userCoins);
                tvUserCoins.setText(userCoins + "");
                rewardVideoAdIsReady = false;
                Log.d("yyyl", "onRewardedVideoAdLoaded: 5");
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.d("yyyl", "onRewardedVideoAdLoaded: 6");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                Log.d("yyyl", "onRewardedVideoAdLoaded: 7 " + errorCode);
                mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                        new AdRequest.Builder()
                                .build());
            }

            @Override
            public void onRewardedVideoCompleted() {
                Log.d("yyyl", "onRewardedVideoAdLoaded: 8");
            }
        });

        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder()
                        .build());
    }

    public void showBannerAd() {
        // Needs more than three passed levels: with 3 the banner stays hidden, with 4 it shows
        // only if ad removal was not bought and the remote setting exists and allows banners.
        if (PreferenceUtil.getHasPassedLevel(this) > 3 && !PreferenceUtil.getHasRemoveAd(this) && fireBaseAdSetting != null
                && fireBaseAdSetting.isShowBanner()) {
            adView.setVisibility(View.VISIBLE);
            gameLevelAdapter.notifyDataSetChanged();
        }
    }

    public void playMusic() {
        if (PreferenceUtil.getPlayBgm(getApplicationContext())) {
            // A new player is created on every call; restarting it in the completion listener
            // makes the track loop.
            backMusic = MediaPlayer.create(this, R.raw.bgm_level);
            backMusic.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    backMusic.start();
                }
            });
            backMusic.start();
        }
    }

    public void closeMusic() {
        if (backMusic != null) {
            // Paired with the player created in onResume's playMusic call, so each resume and
            // pause cycle frees its player.
            backMusic.release();
        }
    }

    public void startShakeAnimation() {
        Rect rect = new Rect();
        ivLock.getLocalVisibleRect(rect);
        // Shake distance is 5 dp converted to pixels.
        float dis = DensityUtil.dip2px(this, 5);
        shakeAnimation = new TranslateAnimation(rect.left - dis, rect.left + dis, rect.top, rect.top);
        shakeAnimation.setDuration(100);
        // Four repeats in REVERSE mode give five 100 ms passes, swinging left and right around the
        // lock.
        shakeAnimation.setRepeatCount(4);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
        ivLock.setAnimation(shakeAnimation);
        shakeAnimation.start();
    }

    private void initDialog() {
        dailyRewardDialogFragment = new DailyRewardDialogFragment();
        dailyRewardDialogFragment.setOnConfirmListener(new BaseDialogFragment.OnConfirmListener() {
            @Override
            public void onConfirm(int emojiCount) {
                // Only confirming records the claim time; after that the gift button shows the
                // come-back-tomorrow dialog until the next day.
                PreferenceUtil.setLastReceivedTime(LevelActivity.this, System.currentTimeMillis());
                dailyRewardDialogFragment.dismiss();
            }

            @Override
            public void onCancel() {
                // Cancelling leaves the claim time unchanged, so the gift button can still open
                // the reward that day.
                dailyRewardDialogFragment.dismiss();
            }
        });
    }

    private void showDailyRewardDialog() {
        if (!DateTimeUtil.isSameDay(System.currentTimeMillis(), PreferenceUtil.getLastOpenTime(this))) {
            // The open time is saved before showing, so a second onCreate on the same day does not
            // offer the reward again.
            PreferenceUtil.setLastOpenTime(this, System.currentTimeMillis());
            dailyRewardDialogFragment.show(getSupportFragmentManager(), "daily");
        }
    }

    private void initViewClick() {
        ivSetting = findViewById(R.id.iv_setting);
        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SettingDialogFragment().show(getSupportFragmentManager(), "rewardPassDialogFragment");
            }
        });
        ivGift = findViewById(R.id.iv_gift);
        ivGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares the last claim time, not the last open time, with today.
                if (DateTimeUtil.isSameDay(System.currentTimeMillis(),PreferenceUtil.getLastReceivedTime(LevelActivity.this))){
                    new ComeBackTomorrowDialogFragment().show(getSupportFragmentManager(),"tomorrow");
                }else{
                    dailyRewardDialogFragment.show(getSupportFragmentManager(), "daily");
                }
            }
        });
        ivLock = findViewById(R.id.iv_lock);
        tvUserCoins = findViewById(R.id.tv_user_coins);
        tvUserCoins.setText(PreferenceUtil.getUserCoins(this) + "");
        tvUserCoins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shop receives the coin balance and ad readiness at the moment of the click;
                // the field is kept so getIabHelper can reach it.
                shopDialogFragment = ShopDialogFragment.newInstance(PreferenceUtil.getUserCoins(LevelActivity.this), rewardVideoAdIsReady);
                shopDialogFragment.show(getSupportFragmentManager(), "shop");
            }
        });
    }

    /**
     * Sets the coin label again from the stored balance.
     */
    public void resetUserCoins() {
        tvUserCoins.setText(PreferenceUtil.getUserCoins(this) + "");
    }

    private void initGameLevel() {

        int hasPassedLevel = PreferenceUtil.getHasPassedLevel(this);
        int lastLoadLevelSum = PreferenceUtil.getLastLoadLevelSum(this);
        // Loads eight more levels once the player is within three of the loaded end: with 13
        // passed and a sum of 16, 16 >= 16, so levels up to 24 load and 24 is saved; with 10
        // passed, 13 < 16 and levels up to 16 load.
        if (hasPassedLevel + 3 >= lastLoadLevelSum) {
            lastLoadLevelSum = lastLoadLevelSum + 8;
            levelList = getDBInstance().getGameLevelDao().queryBuilder().where(GameLevelDao.Properties.LevelNum.le(lastLoadLevelSum)).list();
            PreferenceUtil.setLastLoadLevelSum(this, lastLoadLevelSum);
        } else {
            levelList = getDBInstance().getGameLevelDao().queryBuilder().where(GameLevelDao.Properties.LevelNum.le(lastLoadLevelSum)).list();
        }

        // Cleared first so that rebuilding does not add the same rows twice.
        gameLevelAdapter.clearItems();

        Log.e("xx",levelList.size()+"");
        // Levels are grouped in rows of 8; an incomplete last row is skipped
        int lastLineCount = levelList.size() % 8;
        GameLevel[] gameLevels = new GameLevel[8];
        for (int i = 0; i < levelList.size()-lastLineCount; i++) {
            GameLevel gameLevel = levelList.get(i);
            // Level number mod 8 picks the slot, so 1 goes to slot 0 and 8 goes to slot 7; slot 7
            // completes the row.
            switch (gameLevel.getLevelNum() % 8) {
                case 1:
                    gameLevels[0] = gameLevel;
                    break;
                case 2:
                    gameLevels[1] = gameLevel;
                    break;
                case 3:
                    gameLevels[2] = gameLevel;
                    break;
                case 4:
                    gameLevels[3] = gameLevel;
                    break;
                case 5:
                    gameLevels[4] = gameLevel;
                    break;
                case 6:
                    gameLevels[5] = gameLevel;
                    break;
                case 7:
                    gameLevels[6] = gameLevel;
                    break;
                case 0:
                    gameLevels[7] = gameLevel;
                    gameLevelAdapter.addItem(gameLevels);
                    // A fresh array is needed because the adapter keeps the one just added.
                    gameLevels = new GameLevel[8];
                    break;
            }
        }

    }

    /**
     * Same threshold and row building as initGameLevel, except that nothing changes when the
     * threshold is not reached; after onCreate has already raised the sum, the first resume
     * usually leaves the rows as they are.
     */
    private void refreshGameLevel() {

        int hasPassedLevel = PreferenceUtil.getHasPassedLevel(this);
        int lastLoadLevelSum = PreferenceUtil.getLastLoadLevelSum(this);
        if (hasPassedLevel + 3 >= lastLoadLevelSum) {
            lastLoadLevelSum = lastLoadLevelSum + 8;
            levelList = getDBInstance().getGameLevelDao().queryBuilder().where(GameLevelDao.Properties.LevelNum.le(lastLoadLevelSum)).list();
            PreferenceUtil.setLastLoadLevelSum(this, lastLoadLevelSum);

            gameLevelAdapter.clearItems();

            Log.e("xx",levelList.size()+"");
            int lastLineCount = levelList.size() % 8;
            GameLevel[] gameLevels = new GameLevel[8];
            for (int i = 0; i < levelList.size()-lastLineCount; i++) {
                GameLevel gameLevel = levelList.get(i);
                switch (gameLevel.getLevelNum() % 8) {
                    case 1:
                        gameLevels[0] = gameLevel;
                        break;
                    case 2:
                        gameLevels[1] = gameLevel;
                        break;
                    case 3:
                        gameLevels[2] = gameLevel;
                        break;
                    case 4:
                        gameLevels[3] = gameLevel;
                        break;
                    case 5:
                        gameLevels[4] = gameLevel;
                        break;
                    case 6:
                        gameLevels[5] = gameLevel;
                        break;
                    case 7:
                        gameLevels[6] = gameLevel;
                        break;
                    case 0:
                        gameLevels[7] = gameLevel;
                        gameLevelAdapter.addItem(gameLevels);
                        gameLevels = new GameLevel[8];
                        break;
                }
            }
        }
    }

    @Override
    public void refreshUserCoins() {
        super.refreshUserCoins();
        tvUserCoins.setText(PreferenceUtil.getUserCoins(this) + "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshGameLevel();
        // With 10 levels passed the row count is 2, so position 1, the second row from the bottom,
        // is shown.
        int scrollPosition = getScrollPosition(PreferenceUtil.getHasPassedLevel(this));
        layoutManager.scrollToPosition(scrollPosition - 1);
        layoutManager.setStackFromEnd(false);
        gameLevelAdapter.notifyDataSetChanged();
        // Reads the balance again, since purchases or rewards may have changed it while another
        // screen was in front.
        tvUserCoins.setText(PreferenceUtil.getUserCoins(getApplicationContext()) + "");
        playMusic();
    }

    private int getScrollPosition(int hasPassedLevel) {
        // Rounds passed levels up to whole rows of eight: 16 gives 2, 17 gives 3, 0 gives 0.
        int position = hasPassedLevel / 8;
        position = hasPassedLevel % 8 > 0 ? position + 1 : position;
        return position;
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeMusic();
    }

    @Override
    public IabHelper getIabHelper() {
        if (shopDialogFragment != null) {
            return shopDialogFragment.getIabHelper();
        }
        return null;
    }
}
