/*
 * Runs one level of a letter-swipe word puzzle. The level number comes from the launching intent.
 * Its letter line and word groups are read from the database, and swiped words are checked against
 * those groups. nextLevel rebuilds the whole screen for each level, so every view field and
 * listener is bound again there. Coins, passed levels and ad timestamps are kept in
 * PreferenceUtil. Google Mobile Ads banner, interstitial and rewarded-video callbacks switch the
 * hint buttons on and off, and a closed interstitial finishes the activity.
 */
package com.fenvidor.flower;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ad.manager.AdManager;
import com.ad.manager.model.ad.AdCallback;
import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.fenvidor.flower.bean.GameLevel;
import com.fenvidor.flower.bean.LetterBox;
import com.fenvidor.flower.bean.LetterGroup;
import com.fenvidor.flower.dialog.BaseDialogFragment;
import com.fenvidor.flower.dialog.BonusLevelDialogFragment;
import com.fenvidor.flower.dialog.CustomerRateDialogFragment;
import com.fenvidor.flower.dialog.FirstHelpDialogFragment;
import com.fenvidor.flower.dialog.HelpAnimationDialogFragment;
import com.fenvidor.flower.dialog.InternalAdDialogFragment;
import com.fenvidor.flower.dialog.PassLevelDialogFragment;
import com.fenvidor.flower.dialog.RewardPassLevelDialogFragment;
import com.fenvidor.flower.dialog.ShopDialogFragment;
import com.fenvidor.flower.googlepay.payUtil.IabHelper;
import com.fenvidor.flower.greendao.GameLevelDao;
import com.fenvidor.flower.greendao.LetterGroupDao;
import com.fenvidor.flower.listener.BaseClickListener;
import com.fenvidor.flower.util.Constant;
import com.fenvidor.flower.util.DensityUtil;
import com.fenvidor.flower.util.PreferenceUtil;
import com.fenvidor.flower.view.BoxGroupBitmapFactory;
import com.fenvidor.flower.view.LockPatternView;
import com.fenvidor.flower.view.RectView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class DrawWordActivity extends BaseActivity {

    private LockPatternView mLockPatternView;
    private RectView mRectView;
    private ImageView ivGifLeft;
    private ImageView ivGifRight;
    private ImageView ivBack;
    private ImageView ivGetHint, ivChangeOrder, ivFreeHints;
    private AdRequest adRequest;
    /**
     * Word groups of the current level, minus those with orientation "VB" or "HB". A swiped word
     * counts as correct only if it matches one of these.
     */
    private List<LetterGroup> letterGroupList;
    /**
     * Groups already found in this level. initLetterGroup replaces it with an empty list each
     * level, and RectView is handed this same list after each correct word.
     */
    private List<LetterGroup> hasBeenGuessedList;
    /**
     * Letter order currently shown on the swipe pad. Each shuffle replaces it, so the next shuffle
     * has to differ from the latest order, not the database order.
     */
    private String currentLetterLine;
    private TextView tvLetterAnimation, tvHelp;
    private TextView tvLevelNum, tvCoins;
    private PassLevelDialogFragment passLevelDialogFragment;
    private ShopDialogFragment shopDialogFragment;
    private InterstitialAd mInterstitialAd;
    private MediaPlayer mediaPlayerBgm;
    private TranslateAnimation shakeAnimation;
    private LinearLayout llCoinHint;
    private LottieAnimationView lavBigRipple;
    private GameLevel gameLevel;
    /**
     * Set to null at the start of each nextLevel. Otherwise it is only stored and returned through
     * the accessors below.
     */
    private LetterBox[][] boxMapCopy;
    /**
     * Set when the free-hint button starts a video. onRewarded uses it to choose between revealing
     * a hint box and adding 60 coins. The reward and close callbacks clear it.
     */
    private boolean forFreeHintAd;
    /**
     * Current level, read from the "level" extra and raised by the level-passed dialogs. Banner
     * and interstitial ads are only allowed while it is above 3.
     */
    private int mLevel;
    private long mUserCoins;
    /**
     * Groups that carry a butterfly coin reward, supplied through the setter below.
     * rewardButterFly matches swiped words against it.
     */
    private List<LetterGroup> butterFlyLGList;
    private List<LetterGroup> butterFlyLGListCopy;
    /**
     * Letter boxes used only to place the coin popup for a butterfly word.
     */
    private List<LetterBox> butterFlyLBList;
    /**
     * True from the rewarded video's load callback until the video starts or closes. It drives the
     * free-hint button and the shop's watch option.
     */
    private boolean rewardVideoAdIsReady;
    private RewardPassLevelDialogFragment rewardPassLevelDialogFragment;

    /**
     * Order matters here. generateLevel must run before nextLevel, because the level is read into
     * mLevel. loadBannerAd must run after nextLevel, because it looks up the banner view in the
     * layout that nextLevel inflates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        generateLevel();
        initUMGame();
        showFirstHelpDialog();
        nextLevel(mLevel);
        loadBannerAd();
        loadInterstitialAd();
        loadRewardVideoAd();
    }

    /**
     * Builds a new player on every resume if music is switched on. onPause releases it, so each
     * resume and pause form one pair.
     */
    private void playBgm() {
        //游戏音乐
        if (PreferenceUtil.getPlayBgm(this)) {
            mediaPlayerBgm = MediaPlayer.create(this, R.raw.bgm20190320_1);

            // Restarting on completion makes the track loop until the player is released.
            mediaPlayerBgm.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {    //循环播放
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayerBgm.start();
                }
            });

            mediaPlayerBgm.start();
        }
    }

    /**
     * The game scenario type is set before init, so the analytics library starts in game mode. The
     * level start, finish and fail events below depend on this.
     */
    private void initUMGame() {
        UMGameAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_GAME);
        UMGameAgent.init(this);
        UMConfigure.setLogEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        UMGameAgent.onResume(this);
        playBgm();
    }

    @Override
    public void onPause() {
        super.onPause();
        UMGameAgent.onPause(this);
        closeBgm();
    }

    /**
     * Releases the player built by the last playBgm. onResume builds a new one.
     */
    private void closeBgm() {
        if (mediaPlayerBgm != null)
            mediaPlayerBgm.release();
    }

    private void showFirstHelpDialog() {
        // Shows the help dialog only when the preference reports a first run. The level is still
        // built right after it.
        if (PreferenceUtil.isFirstRun(this)) {
            new FirstHelpDialogFragment().show(getSupportFragmentManager(), "first help");
        }
    }

    /**
     * Uses a single rewarded-video instance for the activity. Its listener enables or greys the
     * free-hint button and the shop's watch option, and it requests a new video after each close
     * or failed load.
     */
    public void loadRewardVideoAd() {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Log.d("ad", "onRewardedVideoAdLoaded: 1");
                if (shopDialogFragment != null)
                    shopDialogFragment.setWatchYellow();

                // initViewData gives the button this state again each time a level is built.
                ivFreeHints.setImageResource(R.drawable.free_hints);
                ivFreeHints.setClickable(true);
                ivFreeHints.setEnabled(true);
                rewardVideoAdIsReady = true;

            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.d("ad", "onRewardedVideoAdOpened: 2");
                // Stores when a rewarded video was opened, so its time is kept across sessions.
                PreferenceUtil.setLastSeeRewardVideoTime(DrawWordActivity.this, System.currentTimeMillis());
            }

            @Override
            public void onRewardedVideoStarted() {
                // Cleared as soon as playback starts, so the shop cannot offer a video that is
                // already in use.
                rewardVideoAdIsReady = false;
                Log.d("ad", "onRewardedVideoStarted: 3");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                if (shopDialogFragment != null)
                    shopDialogFragment.setWatchGray();

                ivFreeHints.setImageResource(R.drawable.ad_not_ready);
                ivFreeHints.setClickable(false);
                ivFreeHints.setEnabled(false);
                rewardVideoAdIsReady = false;
                // A video closed before its reward asks no hint of the next one.
                forFreeHintAd = false;
                Log.d("ad", "onRewardedVideoAdClosed: 4");
                // Requests the next video right away. The button stays grey until
                // onRewardedVideoAdLoaded runs again.
                mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());
            }

            @Override
            public void onRewarded(RewardItem reward) {
                Log.d("ad", "onRewarded: 5");
                // For a free-hint video, the buttons are re-enabled and RectView reveals one hint
                // box, with no coins added. For a video started from the shop, 60 coins are added.
                // For example, 100 stored coins become 160 and the counter shows 160.
                if (forFreeHintAd) {
                    forFreeHintAd = false;
                    setButtonClickAble(true);
                    mRectView.setHintBox();
                } else {
                    long userCoins = PreferenceUtil.getUserCoins(getApplicationContext());
                    userCoins += 60;
                    PreferenceUtil.setUserCoins(getApplicationContext(), userCoins);
                    tvCoins.setText(userCoins + "");
                }

            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.d("ad", "onRewardedVideoAdLeftApplication: 6");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                Log.d("ad", "onRewardedVideoAdLeftApplication: 7 " + errorCode);
                // A failed load is retried at once with the same unit and a new request.
                mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());
            }

            @Override
            public void onRewardedVideoCompleted() {
                Log.d("ad", "onRewardedVideoAdLeftApplication: 8 ");
            }
        });
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());
    }

    /**
     * Loads one interstitial when the activity is created. Every call to showAD comes from a path
     * that leaves the level, so onAdClosed finishes the activity.
     */
    public void loadInterstitialAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("yyy", "onAdLoaded: 1");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("yyy", "onAdLoaded: 2");
            }

            @Override
            public void onAdOpened() {
                // canShowInterstitialAd compares against this timestamp before showing another
                // interstitial.
                PreferenceUtil.setLastSeeInterstitialTime(DrawWordActivity.this, System.currentTimeMillis());
                Log.d("yyy", "onAdLoaded: 3");
            }

            @Override
            public void onAdLeftApplication() {
                Log.d("yyy", "onAdLoaded: 4");
            }

            @Override
            public void onAdClosed() {
                Log.d("yyy", "onAdLoaded: 5");
                finish();
            }
        });
    }

    /**
     * Inflates a new layout for the given level and binds every view field again. Click and swipe
     * listeners are attached to the new views, coins and the level label are shown, and the
     * letters and word groups are loaded into the two custom views. initClickEvent receives
     * mLevel, while the other setup steps receive drawingLevel. Callers pass mLevel, so the two
     * are equal.
     */
    public void nextLevel(int drawingLevel) {
        // Drops any box map stored for the previous level.
        boxMapCopy = null;
        fitUI();
        setContentView(R.layout.activity_draw_word);
        mLockPatternView = findViewById(R.id.lockView);
        ivGifLeft = findViewById(R.id.iv_gif_left);
        ivGifRight = findViewById(R.id.iv_gif_right);
        mRectView = findViewById(R.id.rectView);
        tvLevelNum = findViewById(R.id.tv_reward_coin);
        tvCoins = findViewById(R.id.tv_coins);
        ivBack = findViewById(R.id.iv_back);
        ivChangeOrder = findViewById(R.id.iv_change_order);
        ivGetHint = findViewById(R.id.iv_get_hint);
        ivFreeHints = findViewById(R.id.iv_free_hint);
        tvHelp = findViewById(R.id.tv_ask);
        tvLetterAnimation = findViewById(R.id.tv_letter_animation);
        initClickEvent(mLevel);
        initViewData(drawingLevel);
        initWord(drawingLevel);
        initLetterGroup(drawingLevel);
        initListener(drawingLevel);
        //判断是否是bonus关卡
        int hasPassedLevel = PreferenceUtil.getHasPassedLevel(this);
        // A bonus level is a multiple of 8 that has not been passed yet. For example, level 16
        // with 15 levels passed shows the bonus dialog. Replaying level 16 after it was passed
        // does not.
        if (drawingLevel % 8 == 0 && hasPassedLevel < drawingLevel) {
            showBonusLevelDialog();
        }
        UMGameAgent.startLevel("" + drawingLevel);
    }

    /**
     * Slides the popup upward by half a RectView box width over 1000 ms, once. The coins were
     * already saved before this runs, so the counter is only refreshed when the animation ends.
     * The end callback then clears the whole container, which removes the popup.
     */
    public void setCoinHintTranslateAnimation(LinearLayout llParent, LinearLayout coinHintLayout) {
        Rect rect = new Rect();
        coinHintLayout.getLocalVisibleRect(rect);

        TranslateAnimation animation = new TranslateAnimation(rect.left, rect.left, rect.top, rect.top - mRectView.getBoxWidth() / 2);
        Log.d("xx", "setCoinHintTranslateAnimation: " + rect.centerX() + " " + rect.centerX() + " " + rect.centerY() + " " + (rect.centerY() - rect.height() / 2));
        Log.d("xx", "detail: " + rect.left + " " + rect.top + " " + coinHintLayout.getHeight() + " " + coinHintLayout.getY());
        animation.setDuration(1000);
        animation.setRepeatCount(0);
        animation.setRepeatMode(Animation.REVERSE);
        coinHintLayout.setAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                refreshUserCoins();
                llParent.removeAllViews();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        coinHintLayout.startAnimation(animation);
    }

    /**
     * The banner stays hidden until it loads, and showBannerAd then decides whether it is shown. A
     * failed load retries with the same request. Each nextLevel inflates a new banner view, so
     * this runs again after every level change.
     */
    public void loadBannerAd() {
        adView = findViewById(R.id.adView);
        adView.setVisibility(View.GONE);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showBannerAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.loadAd(adRequest);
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

    private void showBannerAd() {
        //判断广告开关
        if (mLevel > 3 && !PreferenceUtil.getHasRemoveAd(this) && fireBaseAdSetting != null && fireBaseAdSetting.isShowBanner()) {
            adView.setVisibility(View.VISIBLE);
        }
    }

    public void showBonusLevelDialog() {
        new BonusLevelDialogFragment().show(getSupportFragmentManager(), "bonus");
    }

    /**
     * Connects the swipe pad, the letter preview and the board's completion event to this level's
     * data and dialogs. drawingLevel is captured, so each listener serves only the level it was
     * built for.
     */
    private void initListener(final int drawingLevel) {
        mLockPatternView.setHandleWordStringListener(new LockPatternView.HandleWordString() {
            @Override
            public int sendDrawWordString(StringBuffer string) {
                //判断是否已经被答过
                if (hasBeenGuessedList.size() > 0) {
                    for (int i = 0; i < hasBeenGuessedList.size(); i++) {
                        LetterGroup hasBeenLetterGroup = hasBeenGuessedList.get(i);
                        if (string.toString().equals(hasBeenLetterGroup.getWord())) {
                            playWrongWordMusic();
                            startShakeAnimation(2);
                            //让已经被答过的词在绘图里闪烁
                            mRectView.modifyShowLetter(hasBeenLetterGroup, true);
                            return 2;
                        }
                    }
                }

                // Returns 1 for a new correct word and 0 for anything else. These codes match the
                // cases in startShakeAnimation.
                for (int i = 0; i < letterGroupList.size(); i++) {
                    LetterGroup letterGroup = letterGroupList.get(i);
                    if (string.toString().equals(letterGroup.getWord())) {
                        //在这里奖励苍蝇
                        rewardButterFly(string);
                        //将正确的组添加到已经被猜测过的列表
                        hasBeenGuessedList.add(letterGroup);
                        PreferenceUtil.setCurrentLevelProgress(DrawWordActivity.this, "xx");
                        playCorrectWordMusic();
                        startShakeAnimation(1);
                        //把已经被答过的单词传给实际绘图
                        mRectView.setHasBeenGuessedList(hasBeenGuessedList);
                        mRectView.modifyShowLetter(letterGroup, false);
                        return 1;
                    }
                }

                playWrongWordMusic();
                startShakeAnimation(0);
                return 0;
            }

        });

        mLockPatternView.setResetWordListener(new LockPatternView.ResetWordListener() {
            @Override
            public void resetWord(StringBuffer string) {
                // Shows the letters swiped so far above the pad, and hides the preview when
                // nothing is selected.
                if (TextUtils.isEmpty(string)) {
                    tvLetterAnimation.setVisibility(View.INVISIBLE);
                } else {
                    tvLetterAnimation.setVisibility(View.VISIBLE);
                    tvLetterAnimation.setText(string);

                }
            }
        });

        mRectView.setGameOverListener(new RectView.GameOverListener() {
            @Override
            public void gameOver() {

                // The highest passed level is only raised, never lowered. hasPassedLevel still
                // holds the old value, so the bonus test below treats this level as not yet passed
                // on its first clear.
                int hasPassedLevel = PreferenceUtil.getHasPassedLevel(DrawWordActivity.this);
                if (drawingLevel > hasPassedLevel) {
                    PreferenceUtil.setHasPassedLevel(DrawWordActivity.this, drawingLevel);
                }
                playLevelUpMusic();
                // The rating prompt takes priority. For example, on level 24, a multiple of both 3
                // and 8, an unrated player sees the rate dialog instead of the bonus dialog. Level
                // 16 shows the bonus dialog on its first clear. Level 5 shows the normal pass
                // dialog.
                if (drawingLevel % 3 == 0 && !PreferenceUtil.getHasRated(DrawWordActivity.this)) {
                    //询问用户是否满意
                    CustomerRateDialogFragment.newInstance(drawingLevel).show(getSupportFragmentManager(), "rate");
                } else {
                    if (drawingLevel % 8 == 0 && hasPassedLevel < drawingLevel) {
                        showRewardPassLevelDialog(drawingLevel);
                    } else
                        showNextLevelDialog(drawingLevel);
                }

            }
        });
    }

    /**
     * First finds the letter box whose word was swiped, which gives the popup position. Then, for
     * a butterfly word, it removes the word from the saved list, adds 10 coins to storage and
     * shows the coin popup at that box.
     */
    private void rewardButterFly(StringBuffer string) {
        LetterBox letterBox = null;
        //拿到LetterBox
        if (butterFlyLBList != null && butterFlyLBList.size() > 0) {
            for (int i = 0; i < butterFlyLBList.size(); i++) {
                LetterBox letterBoxTemp = butterFlyLBList.get(i);
                if (string.toString().equals(letterBoxTemp.getWord())) {
                    letterBox = letterBoxTemp;
                    break;
                }
            }
        }

        if (butterFlyLGList != null && butterFlyLGList.size() > 0) {
            for (int i = 0; i < butterFlyLGList.size(); i++) {
                LetterGroup letterGroup = butterFlyLGList.get(i);
                if (string.toString().equals(letterGroup.getWord())) {
                    //删除SP内剩余的苍蝇线，避免苍蝇再次出现
                    deleteRemainButterFly(string.toString());
                    // For example, 40 stored coins become 50. The counter shows the new value when
                    // the popup animation ends.
                    long userCoins = PreferenceUtil.getUserCoins(this);
                    PreferenceUtil.setUserCoins(this, userCoins + 10);
                    showCoinHintAnimation(letterBox);
                }
            }
        }
    }

    /**
     * The saved value is a comma-separated word list. The swiped word is removed from it and the
     * rest is written back, for example "CAT,DOG,SUN" becomes "CAT,SUN". When only one entry is
     * stored, that entry is dropped without being compared. An empty result is stored as an empty
     * string.
     */
    private void deleteRemainButterFly(String string) {
        String butterflyLGSequence = PreferenceUtil.getRemainButterflyLG(this);
        if (TextUtils.isEmpty(butterflyLGSequence))
            return;
        String[] split = butterflyLGSequence.split(",");
        List<String> remainingWords = new ArrayList<>(Arrays.asList(split));

        if (split.length > 1) {
            for (int i = 0; i < remainingWords.size(); i++) {
                if (string.equals(remainingWords.get(i))) {
                    remainingWords.remove(string);
                }
            }
        } else if (split.length == 1) {
            remainingWords.remove(0);
        }

        StringBuffer stringBuffer = new StringBuffer();
        if (remainingWords.size() > 0) {
            for (int i = 0; i < remainingWords.size(); i++) {
                stringBuffer.append(remainingWords.get(i)).append(",");
            }
            // Removes the trailing comma left by the loop above.
            stringBuffer.deleteCharAt(stringBuffer.toString().length() - 1);
            PreferenceUtil.setRemainButterflyLG(this, stringBuffer.toString());
        } else
            PreferenceUtil.setRemainButterflyLG(this, "");

    }

    /**
     * Inflates a coin popup into the rl_show_coin container. It is placed at the box's left edge
     * and at the box top plus 54 dp, converted to pixels. letterBox must be non-null, because its
     * coordinates are read directly.
     */
    private void showCoinHintAnimation(LetterBox letterBox) {
        llCoinHint = findViewById(R.id.rl_show_coin);
        LinearLayout coinHintLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.coin_hint_layout, null, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int customTopHeight = DensityUtil.dip2px(this, 54);
        layoutParams.topMargin = (int) (letterBox.getBoxTop() + customTopHeight);
        layoutParams.leftMargin = (int) letterBox.getBoxLeft();
        Log.d("top", "showCoinHintAnimation: " + layoutParams.topMargin);
        llCoinHint.addView(coinHintLayout, layoutParams);
        setCoinHintTranslateAnimation(llCoinHint, coinHintLayout);
    }

    /**
     * Confirm moves to the next level and reloads the banner for the new layout. Cancel shows an
     * exit ad unless ads were removed, and otherwise finishes.
     */
    private void showRewardPassLevelDialog(int level) {
        rewardPassLevelDialogFragment = RewardPassLevelDialogFragment.newInstance(level);
        rewardPassLevelDialogFragment.setOnConfirmListener(new BaseDialogFragment.OnConfirmListener() {
            @Override
            public void onConfirm(int currentLevel) {
                mLevel = currentLevel + 1;
                nextLevel(mLevel);
                loadBannerAd();
            }

            @Override
            public void onCancel() {
                if (!PreferenceUtil.getHasRemoveAd(DrawWordActivity.this)) {
                    showAD();
                } else {
                    finish();
                }
            }
        });
        rewardPassLevelDialogFragment.show(getSupportFragmentManager(), "passLevel");
    }

    private void playTipMusic() {
        // Each of these four sound helpers plays only while the sound preference is on.
        if (PreferenceUtil.getPlaySound(this))
            playMusic(Constant.TIP);
    }

    private void playLevelUpMusic() {
        if (PreferenceUtil.getPlaySound(this))
            playMusic(Constant.LEVEL_UP);
    }

    private void playCorrectWordMusic() {
        if (PreferenceUtil.getPlaySound(this))
            playMusic(Constant.CORRECT);
    }

    private void playWrongWordMusic() {
        if (PreferenceUtil.getPlaySound(this))
            playMusic(Constant.WRONG);
    }

    private void initViewData(int drawingLevel) {
        tvLevelNum.setText("Level " + drawingLevel);
        // Coins are read from preferences on every level build, so changes made in dialogs show up
        // here.
        mUserCoins = PreferenceUtil.getUserCoins(this);
        tvCoins.setText(mUserCoins + "");
        // The layout is re-inflated on every level, so the button follows a video that is
        // already loaded; else onRewardedVideoAdLoaded enables it.
        ivFreeHints.setImageResource(rewardVideoAdIsReady ? R.drawable.free_hints : R.drawable.ad_not_ready);
        ivFreeHints.setClickable(rewardVideoAdIsReady);
        ivFreeHints.setEnabled(rewardVideoAdIsReady);
        Glide.with(this).load(R.drawable.whirlpool_4s).into(ivGifLeft);
        Glide.with(this).load(R.drawable.whirlpool_4s).into(ivGifRight);
    }

    private void generateLevel() {
        // The activity must be started with an extras bundle holding the "level" int.
        mLevel = getIntent().getExtras().getInt("level");
    }

    /**
     * Uses the interstitial when its gates pass, and otherwise the internal ad. Both routes finish
     * the activity in their close callbacks, and the internal route also finishes on failure.
     */
    public void showAD() {
        if (canShowInterstitialAd()) {
            mInterstitialAd.show();
        } else {
            showInternalAd();
        }
    }

    private void showInternalAd() {
        // AdManager picks an ad. A success shows it in a dialog that finishes the activity when
        // closed. A failure finishes the activity at once.
        AdManager.getInstance().showRandomAd(new AdCallback() {
            @Override
            public void onSuccess(String title, String description, String imageUrl, String packageName) {
                InternalAdDialogFragment internalAdDialogFragment = InternalAdDialogFragment.newInstance(title, description, imageUrl, packageName);
                internalAdDialogFragment.setOnCloseListener(new InternalAdDialogFragment.OnCloseListener() {
                    @Override
                    public void onClose() {
                        finish();
                    }
                });
                internalAdDialogFragment.show(getSupportFragmentManager(), "xxx");
            }

            @Override
            public void onFailure() {
                Log.d("inxxx", "shit");
                finish();
            }
        });
    }

    /**
     * Wires the back, free-hint, shuffle, help, paid-hint and coin-counter controls of the freshly
     * inflated layout.
     */
    private void initClickEvent(final int drawingLevel) {
        ivBack.setOnClickListener(new BaseClickListener(this) {
            @Override
            public void onMusicIsOver() {
                // Leaving counts as a failed level in analytics. From level 4 on, an ad is
                // attempted if the remote setting allows interstitials and ads were not removed.
                UMGameAgent.failLevel("" + drawingLevel);
                if (drawingLevel > 3) {
                    //判断广告开关
                    if (fireBaseAdSetting != null && fireBaseAdSetting.isShowInterstitialAd() && !PreferenceUtil.getHasRemoveAd(DrawWordActivity.this))
                        showAD();
                    else
                        finish();
                } else {
                    finish();
                }
            }
        });

        ivFreeHints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag must be set before the video starts, because onRewarded reads it to
                // choose a hint over coins.
                forFreeHintAd = true;
                playTipMusic();
                showRewardVideoAd();
            }
        });

        ivChangeOrder.setOnClickListener(new BaseClickListener(this) {
            @Override
            public void onMusicIsOver() {
                // The shuffle button is disabled as well as made unclickable, so no second shuffle
                // can start while the order animation runs.
                setButtonClickAble(false);
                ivChangeOrder.setEnabled(false);
                changeLetterOrder(currentLetterLine);
            }
        });

        tvHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HelpAnimationDialogFragment().show(getSupportFragmentManager(), "xx");
            }
        });

        ivGetHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long userCoins = PreferenceUtil.getUserCoins(DrawWordActivity.this);
                // A hint costs 60 coins. For example, 75 coins reveal a box and leave 15. With 59
                // or fewer, the shop opens with the current balance and the video state.
                if (userCoins >= 60) {
                    setButtonClickAble(false);
                    playTipMusic();
                    mRectView.setHintBox();
                    // The balance is read again from storage, and the counter shows the stored
                    // value after the write.
                    userCoins = PreferenceUtil.getUserCoins(DrawWordActivity.this) - 60;
                    PreferenceUtil.setUserCoins(DrawWordActivity.this, userCoins);
                    tvCoins.setText(PreferenceUtil.getUserCoins(DrawWordActivity.this) + "");
                } else {
                    shopDialogFragment = ShopDialogFragment.newInstance(userCoins, rewardVideoAdIsReady);
                    shopDialogFragment.show(getSupportFragmentManager(), "xx");
                }
            }
        });

        tvCoins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long userCoins = PreferenceUtil.getUserCoins(getApplicationContext());
                shopDialogFragment = ShopDialogFragment.newInstance(userCoins, rewardVideoAdIsReady);
                shopDialogFragment.show(getSupportFragmentManager(), "xx");
            }
        });
    }

    //0，代表答错 1，代表答对 2，代表已经回答过
    public void startShakeAnimation(int status) {

        // Status 1 turns the preview green, then hides it and clears the pad after 450 ms.
        // Statuses 0 and 2 shake the preview with a red or yellow background. Any other value does
        // nothing.
        switch (status) {
            case 0:
                tvLetterAnimation.setBackgroundResource(R.drawable.letter_red_bg);
                setShakeAnimation();
                break;
            case 1:
                tvLetterAnimation.setBackgroundResource(R.drawable.letter_green_bg);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvLetterAnimation.setVisibility(View.INVISIBLE);
                        tvLetterAnimation.setBackgroundResource(R.drawable.letter_yellow_bg);
                        mLockPatternView.clear();
                        mLockPatternView.postInvalidate();
                    }
                }, 450);

                break;
            case 2:
                tvLetterAnimation.setBackgroundResource(R.drawable.letter_yellow_bg);
                setShakeAnimation();
                break;
        }
    }

    /**
     * Moves the preview between 5 dp left and 5 dp right of its visible rect. Each pass takes 100
     * ms and the direction reverses on 4 repeats, so 5 passes take about 500 ms. At the end the
     * preview is hidden, the yellow background is restored and the pad is cleared.
     */
    private void setShakeAnimation() {
        Rect rect = new Rect();
        tvLetterAnimation.getLocalVisibleRect(rect);
        float offset = DensityUtil.dip2px(this, 5);
        shakeAnimation = new TranslateAnimation(rect.left - offset, rect.left + offset, rect.top, rect.top);
        shakeAnimation.setDuration(100);
        shakeAnimation.setRepeatCount(4);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
        tvLetterAnimation.setAnimation(shakeAnimation);


        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvLetterAnimation.setVisibility(View.INVISIBLE);
                tvLetterAnimation.setBackgroundResource(R.drawable.letter_yellow_bg);
                mLockPatternView.clear();
                mLockPatternView.postInvalidate();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        shakeAnimation.start();
    }

    /**
     * Changes only clickability, not the enabled state. The buttons keep their look while taps are
     * ignored.
     */
    public void setButtonClickAble(boolean isClick) {
        ivChangeOrder.setClickable(isClick);
        ivGetHint.setClickable(isClick);
        ivFreeHints.setClickable(isClick);
    }

    /**
     * Changes both clickability and the enabled state of the shuffle button alone.
     */
    public void setChangeOrderClickAble(boolean isClick) {
        ivChangeOrder.setClickable(isClick);
        ivChangeOrder.setEnabled(isClick);
    }

    public void showNextLevelDialog(final int drawingLevel) {
        // The finished-level analytics event is sent only on this path, not when the bonus reward
        // dialog is shown.
        UMGameAgent.finishLevel("" + drawingLevel);
        passLevelDialogFragment = PassLevelDialogFragment.newInstance(drawingLevel);
        passLevelDialogFragment.setOnConfirmListener(new BaseDialogFragment.OnConfirmListener() {
            @Override
            public void onConfirm(int currentLevel) {
                mLevel = currentLevel + 1;
                nextLevel(mLevel);
                loadBannerAd();
            }

            @Override
            public void onCancel() {
                // The dialog is dismissed first. From level 4 on, an exit ad is shown unless ads
                // were removed, and otherwise the activity finishes.
                passLevelDialogFragment.dismiss();
                if (drawingLevel > 3) {
                    if (!PreferenceUtil.getHasRemoveAd(DrawWordActivity.this))
                        showAD();
                    else
                        finish();
                } else
                    finish();
            }
        });

        passLevelDialogFragment.show(getSupportFragmentManager(), "passLevel");
    }


    private void testBitmap() {
        BoxGroupBitmapFactory factory = new BoxGroupBitmapFactory(this);
        String dirName = Environment.getExternalStorageDirectory().toString() + "/draw";

        Bitmap bitmap = factory.getBitmap();

        try {
            String fileName = dirName + "/box_group.png";
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);

            File file = new File(fileName);
            file.mkdirs();
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bos.toByteArray());
            fos.flush();
            fos.close();
            bos.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initLetterGroup(int drawingLevel) {
        // Loads every group of this level from the database. Each group needs a non-null
        // orientation for the filter below.
        letterGroupList = getDBInstance().getLetterGroupDao().queryBuilder().where(LetterGroupDao.Properties.Level.eq(drawingLevel)).list();
        hasBeenGuessedList = new ArrayList<>();

        for (int i = 0; i < letterGroupList.size(); i++) {
            LetterGroup letterGroup = letterGroupList.get(i);
            String orientation = letterGroup.getOrientation();
            if (orientation.equals("VB") || orientation.equals("HB")) {
                // Stepping i back after a removal rechecks the element that moved into the freed
                // slot. For [H, VB, V], removing index 1 leaves V at index 1, and i-- makes it the
                // next one checked.
                letterGroupList.remove(i);
                i--;
            }
        }


        int hasPassedLevel = PreferenceUtil.getHasPassedLevel(this);
        // Uses the same bonus rule as nextLevel: a multiple of 8 that has not been passed yet.
        boolean isRewardLevel = false;
        if (drawingLevel % 8 == 0 && hasPassedLevel < drawingLevel)
            isRewardLevel = true;
        mRectView.setLetterGroupList(letterGroupList, isRewardLevel);
    }

    private void initWord(int drawingLevel) {
        List<String> letterList = new ArrayList<>();
        // Expects exactly one GameLevel row for the level. Its letter line is split into
        // one-letter strings for the swipe pad.
        gameLevel = getDBInstance().getGameLevelDao().queryBuilder().where(GameLevelDao.Properties.LevelNum.eq(drawingLevel)).unique();
        currentLetterLine = gameLevel.getLetterLine();

        String letterline = gameLevel.getLetterLine();
        for (int i = 0; i < letterline.length(); i++) {
            letterList.add(Character.toString(letterline.charAt(i)));
        }
        mLockPatternView.setWordList(letterList);
    }

    /**
     * Builds a random order by drawing a random index from the remaining letters until none are
     * left. It repeats until the result differs from the current order. For example, "ABC" may
     * first give "ABC" again and then "CAB". copyList refills oldList after each try.
     */
    private void changeLetterOrder(String letterLine) {
        List<String> oldList = new ArrayList<>();
        List<String> copyList = new ArrayList<>();
        String newString = letterLine;
        List<String> newStringList = new ArrayList<>();

        for (int i = 0; i < letterLine.length(); i++) {
            oldList.add(Character.toString(letterLine.charAt(i)));
        }

        copyList.addAll(oldList);
        // shuffle until the order differs from the current one
        while (letterLine.equals(newString)) {
            newStringList.clear();
            newString = "";
            while (oldList.size() != 0) {
                int index = new Random().nextInt(oldList.size());
                String current = oldList.get(index);
                newString += current;
                oldList.remove(index);
                newStringList.add(current);
            }
            oldList.addAll(copyList);
        }

        // Stored so the next shuffle compares against this new order.
        currentLetterLine = newString;
        mLockPatternView.startChangeOrderAnimation(newStringList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the music player if one was created, as the activity is torn down.
        if (mediaPlayerBgm != null)
            mediaPlayerBgm.release();
    }

    /**
     * adOffsetTime stays -1 when the remote setting is missing or turns interstitials off, and -1
     * blocks the ad. With an offset of 60000 ms, an ad opened 30 s ago blocks a new one, while one
     * opened 90 s ago allows it, provided the next interstitial has loaded.
     */
    public boolean canShowInterstitialAd() {
        if (mLevel > 3 && !PreferenceUtil.getHasRemoveAd(this)) {

            int adOffsetTime = -1;
            if (fireBaseAdSetting != null && fireBaseAdSetting.isShowInterstitialAd())
                adOffsetTime = fireBaseAdSetting.getInterstitialAdOffsetTime();

            if (System.currentTimeMillis() - PreferenceUtil.getLastSeeInterstitialTime(getApplicationContext()) > adOffsetTime &&
                    adOffsetTime != -1 && mInterstitialAd.isLoaded())
                return true;
        }

        return false;
    }

    public LetterBox[][] getBoxMapCopy() {
        return boxMapCopy;
    }

    public void setBoxMapCopy(LetterBox[][] boxMapCopy) {
        this.boxMapCopy = boxMapCopy;
    }

    @Override
    public void refreshUserCoins() {
        super.refreshUserCoins();
        tvCoins.setText(PreferenceUtil.getUserCoins(this) + "");
    }

    @Override
    public IabHelper getIabHelper() {
        if (shopDialogFragment != null)
            return shopDialogFragment.getIabHelper();
        return null;
    }

    public List<LetterGroup> getButterFlyLGList() {
        return butterFlyLGList;
    }

    /**
     * Both fields receive the same list reference.
     */
    public void setButterFlyLGList(List<LetterGroup> butterFlyLGList) {
        this.butterFlyLGList = butterFlyLGList;
        this.butterFlyLGListCopy = butterFlyLGList;
    }

    public List<LetterBox> getButterFlyLBList() {
        return butterFlyLBList;
    }

    public void setButterFlyLBList(List<LetterBox> butterFlyLBList) {
        this.butterFlyLBList = butterFlyLBList;
    }

}
