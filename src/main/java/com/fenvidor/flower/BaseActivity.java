/*
 * Base screen for the app. onCreate initializes Mobile Ads, loads seven click and feedback sounds
 * into a SoundPool, and starts an asynchronous Firestore read that later fills fireBaseAdSetting.
 * playMusic plays one of those sounds by its Constant code. The volume keys drive the music
 * stream, and onResume and onPause report to MobclickAgent. onActivityResult offers results to the
 * IabHelper returned by getIabHelper, which is null unless a subclass overrides it.
 */
package com.fenvidor.flower;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.umeng.analytics.MobclickAgent;
import com.fenvidor.flower.bean.FireBaseAdSetting;
import com.fenvidor.flower.googlepay.payUtil.IabHelper;
import com.fenvidor.flower.greendao.DaoSession;
import com.fenvidor.flower.util.Constant;
import com.fenvidor.flower.util.ScreenAdapterUtils;

import java.util.HashMap;

public class BaseActivity extends AppCompatActivity {
    /**
     * Neither ad field is assigned in this class. canShowVideoAd and showRewardVideoAd check
     * mRewardedVideoAd for null before using it.
     */
    public AdView adView;
    public RewardedVideoAd mRewardedVideoAd;
    private IabHelper mHelper;
    public DaoSession daoSession;
    public SoundPool soundPool;
    /**
     * A raw-typed map from Constant sound codes to the sound IDs returned by SoundPool.load, which
     * is why playMusic casts its result.
     */
    public HashMap musicHashMap;
    /**
     * Stays null until the Firestore read succeeds with an existing document, so readers must
     * allow for null.
     */
    public FireBaseAdSetting fireBaseAdSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MobileAds.initialize(this, "ADMOB_AD_UNIT_ID_1");
        MobileAds.initialize(this, "ADMOB_AD_UNIT_ID_2");
        MobileAds.initialize(this, "ADMOB_AD_UNIT_ID_3");

        // Allows up to 10 sounds at once on the music stream, the same stream the volume keys
        // adjust.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        musicHashMap = new HashMap<Integer, Integer>();
        // load returns an ID at once while decoding goes on in the background. A play call made
        // before decoding finishes produces no sound.
        musicHashMap.put(Constant.CLICK, soundPool.load(this, R.raw.click2, 1));
        musicHashMap.put(Constant.CORRECT, soundPool.load(this, R.raw.correct, 1));
        musicHashMap.put(Constant.WRONG, soundPool.load(this, R.raw.wrong2, 1));
        musicHashMap.put(Constant.LEVEL_UP, soundPool.load(this, R.raw.level_up, 1));
        musicHashMap.put(Constant.OPEN_BOX, soundPool.load(this, R.raw.open_box, 1));
        musicHashMap.put(Constant.OPEN_POP2, soundPool.load(this, R.raw.open_pop2, 1));
        musicHashMap.put(Constant.TIP, soundPool.load(this, R.raw.tip, 1));

        // The read is asynchronous, so onCreate returns before fireBaseAdSetting is set.
        getDataFromFireBase();


    }

    private void getDataFromFireBase() {
        FirebaseFirestore db = FirebaseFirestore.getInstance();


        DocumentReference docRef = db.collection("WordFlowerAdSetting").document("version1");
        docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                // Only a successful read of an existing document replaces fireBaseAdSetting. A
                // failed task or a missing document only logs and keeps the previous value.
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    if (document.exists()) {
                        fireBaseAdSetting = document.toObject(FireBaseAdSetting.class);
                        Log.d("firebase", "DocumentSnapshot data: " + document.getData());
                    } else {
                        Log.d("firebase", "No such document");
                    }
                } else {
                    Log.d("firebase", "get failed with ", task.getException());
                }
            }
        });


    }

    /**
     * Empty here; subclasses can override it.
     */
    public void refreshUserCoins() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The sounds loaded in onCreate are freed with the screen.
        soundPool.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys are consumed by returning true, so they change the music stream with
        // the system volume UI shown. Every other key goes to super.
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void playMusic(int soundCode) {
        // soundCode must be one of the seven codes put in onCreate. Any other code gets null from
        // the map, and unboxing that null throws.
        int soundID = (int) (musicHashMap.get(soundCode));
        // Full SoundPool volume, scaled only by the stream volume; priority 0, no loop (plays
        // once), normal rate 1.0.
        soundPool.play(soundID, 1.0f, 1.0f, 0, 0, 1.0f);


    }

    public void fitUI() {
        // Hides the status bar and action bar. getSupportActionBar returns null, and hide would
        // throw, if the theme has no action bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        ScreenAdapterUtils.adapter(this);
    }


    /**
     * Caches the session on first use. This needs the Application to be a WordFlowerApplication,
     * or the cast throws ClassCastException.
     */
    public DaoSession getDBInstance() {//只用一个
        if (daoSession == null)
            daoSession = ((WordFlowerApplication) getApplication()).getDaoSession();
        return daoSession;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen shown to MobclickAgent here, and reports it paused in onPause.
        MobclickAgent.onResume(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(getApplicationContext());
    }


    public boolean canShowVideoAd() {
        return mRewardedVideoAd != null && mRewardedVideoAd.isLoaded();
    }

    public void showRewardVideoAd() {
        if (mRewardedVideoAd != null)
            mRewardedVideoAd.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("purchase", "onActivityResult(" + requestCode + "," + resultCode
                + "," + data);
        // With the base getIabHelper returning null, the helper block is skipped, and only the
        // first super call handles the result.
        mHelper = getIabHelper();
        if (mHelper != null) {
            Log.d("purchase", "mHelper != null" + requestCode + "," + resultCode
                    + "," + data);

            // Pass on the activity result to the helper for handling
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled by the helper, so pass it on again
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.d("purchase", "onActivityResult handled by IABUtil.");
            }
        }
    }


    /**
     * Returns null in this class, which turns off purchase-result handling in onActivityResult.
     */
    public IabHelper getIabHelper() {
        return null;
    }

}
