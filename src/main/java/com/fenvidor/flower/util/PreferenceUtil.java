/*
 * Persists the game's per-user settings and counters through Android SharedPreferences, with each
 * value in its own private preferences file whose name matches its key. Every getter reads one key
 * and supplies a default when nothing has been saved yet. Every setter opens the same file, writes
 * one value and calls commit(), which writes to disk synchronously before returning. Nothing is
 * cached here, so a getter sees a setter's value at once, and the only order that matters is that
 * a value must be written before it can be read back.
 */
package com.fenvidor.flower.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

    /**
     * Starting balance is 360 coins: a fresh install, or one whose coins file was cleared, reads
     * 360 until setUserCoins stores a value.
     */
    public static long getUserCoins(Context context){
        SharedPreferences sp = context.getSharedPreferences("coins",Context.MODE_PRIVATE);
        return sp.getLong("coins",360);
    }

    /**
     * The coin count is a long with no range check, so whatever value is passed, negative
     * included, is stored as is.
     */
    public static void setUserCoins(Context context,long coins){
        SharedPreferences sp = context.getSharedPreferences("coins",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("coins",coins);
        editor.commit();
    }

    /**
     * Reads 0 until a level count is stored, so a new player starts with no levels recorded as
     * passed.
     */
    public static int getHasPassedLevel(Context context){
        SharedPreferences sp = context.getSharedPreferences("passedLevel",Context.MODE_PRIVATE);
        return sp.getInt("passedLevel",0);
    }

    public static void setHasPassedLevel(Context context,int passedLevel){
        SharedPreferences sp = context.getSharedPreferences("passedLevel",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("passedLevel",passedLevel);
        editor.commit();
    }

    /**
     * Reads 0 until first set; the stored long is whatever clock value the caller passes to
     * setLastOpenTime.
     */
    public static long getLastOpenTime(Context context){
        SharedPreferences sp = context.getSharedPreferences("lastOpenTime",Context.MODE_PRIVATE);
        return sp.getLong("lastOpenTime",0);
    }

    public static void  setLastOpenTime(Context context,long time){
        SharedPreferences sp = context.getSharedPreferences("lastOpenTime",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("lastOpenTime",time);
        editor.commit();
    }

    /**
     * Like the open time, this reads 0 until set and keeps its own file, so the two timestamps
     * never overwrite each other.
     */
    public static long getLastReceivedTime(Context context){
        SharedPreferences sp = context.getSharedPreferences("lastReceivedTime",Context.MODE_PRIVATE);
        return sp.getLong("lastReceivedTime",0);
    }

    public static void  setLastReceivedTime(Context context,long time){
        SharedPreferences sp = context.getSharedPreferences("lastReceivedTime",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("lastReceivedTime",time);
        editor.commit();
    }

    /**
     * Sound effects and background music both default to on (true), so both play until the player
     * turns one off.
     */
    public static boolean getPlaySound(Context context){
        SharedPreferences sp = context.getSharedPreferences("playSound",Context.MODE_PRIVATE);
        return sp.getBoolean("playSound",true);
    }

    public static void setPlaySound(Context context,boolean playSound){
        SharedPreferences sp = context.getSharedPreferences("playSound",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("playSound",playSound);
        editor.commit();
    }

    /**
     * Both the file and the key here are named getPlayBgm, and setPlayBgm uses the same pair;
     * renaming either side alone would make the saved choice unreadable and fall back to true.
     */
    public static boolean getPlayBgm(Context context){
        SharedPreferences sp = context.getSharedPreferences("getPlayBgm",Context.MODE_PRIVATE);
        return sp.getBoolean("getPlayBgm",true);
    }

    public static void setPlayBgm(Context context,boolean playBgm){
        SharedPreferences sp = context.getSharedPreferences("getPlayBgm",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("getPlayBgm",playBgm);
        editor.commit();
    }

    /**
     * Reads 16 until a value is stored with setLastLoadLevelSum.
     */
    public static int getLastLoadLevelSum(Context context){
        SharedPreferences sp = context.getSharedPreferences("lastLoadLevelSum",Context.MODE_PRIVATE);
        return sp.getInt("lastLoadLevelSum",16);
    }

    public static void setLastLoadLevelSum(Context context,int levelSum){
        SharedPreferences sp = context.getSharedPreferences("lastLoadLevelSum",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("lastLoadLevelSum",levelSum);
        editor.commit();
    }

    /**
     * Both this flag and the rated flag default to false and stay false until their setter stores
     * true.
     */
    public static boolean getHasRemoveAd(Context context){
        SharedPreferences sp = context.getSharedPreferences("removeAd",Context.MODE_PRIVATE);
        return sp.getBoolean("removeAd",false);
    }

    public static void setHasRemoveAd(Context context,boolean hasRemoveAd){
        SharedPreferences sp = context.getSharedPreferences("removeAd",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("removeAd",hasRemoveAd);
        editor.commit();
    }

    public static boolean getHasRated(Context context){
        SharedPreferences sp = context.getSharedPreferences("hasRated",Context.MODE_PRIVATE);
        return sp.getBoolean("hasRated",false);
    }

    public static void setHasRated(Context context,boolean hasRated){
        SharedPreferences sp = context.getSharedPreferences("hasRated",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("hasRated",hasRated);
        editor.commit();
    }
    /**
     * Reward-video and interstitial times each read 0 until set, and they use separate files, so
     * updating one leaves the other untouched.
     */
    public static long getLastSeeRewardVideoTime(Context context){
        SharedPreferences sp = context.getSharedPreferences("lastSeeRewardVideoTime",Context.MODE_PRIVATE);
        return sp.getLong("lastSeeRewardVideoTime",0);
    }

    public static void  setLastSeeRewardVideoTime(Context context,long time){
        SharedPreferences sp = context.getSharedPreferences("lastSeeRewardVideoTime",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("lastSeeRewardVideoTime",time);
        editor.commit();
    }

    public static long getLastSeeInterstitialTime(Context context){
        SharedPreferences sp = context.getSharedPreferences("lastSeeInterstitialTime",Context.MODE_PRIVATE);
        return sp.getLong("lastSeeInterstitialTime",0);
    }

    public static void  setLastSeeInterstitialTime(Context context,long time){
        SharedPreferences sp = context.getSharedPreferences("lastSeeInterstitialTime",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("lastSeeInterstitialTime",time);
        editor.commit();
    }

    /**
     * Stored as a single opaque string; building and parsing its contents is left to the caller,
     * and reads made before any save get the fallback given here.
     */
    public static String getRemainButterflyLG(Context context) {
        SharedPreferences sp = context.getSharedPreferences("butterFlyLG",Context.MODE_PRIVATE);
        return sp.getString("butterFlyLG","");
    }

    public static void  setRemainButterflyLG(Context context,String remainButterflyLG) {
        SharedPreferences sp = context.getSharedPreferences("butterFlyLG",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("butterFlyLG",remainButterflyLG);
        editor.commit();
    }

    /**
     * The saved level progress is likewise one string that this class stores and returns without
     * checking its form.
     */
    public static String getCurrentLevelProgress(Context context) {
        SharedPreferences sp = context.getSharedPreferences("currentProgress", Context.MODE_PRIVATE);
        return sp.getString("currentProgress", "");
    }

    public static void  setCurrentLevelProgress(Context context,String savedLevelProgress) {
        SharedPreferences sp = context.getSharedPreferences("currentProgress",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("currentProgress",savedLevelProgress);
        editor.commit();
    }

    /**
     * Returns true until setFirstRun(context, false) is committed, so first-run work repeats on
     * each launch until that call is made.
     */
    public static boolean isFirstRun(Context context) {
        SharedPreferences sp = context.getSharedPreferences("firstRun",Context.MODE_PRIVATE);
        return sp.getBoolean("firstRun",true);
    }

    public static void  setFirstRun(Context context,boolean isFirstRun) {
        SharedPreferences sp = context.getSharedPreferences("firstRun", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("firstRun",isFirstRun);
        editor.commit();
    }
}
