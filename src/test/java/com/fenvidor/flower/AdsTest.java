/*
 * Robolectric tests of the ad path, with Firestore contents supplied as JSON files named by system
 * properties. setUp starts the host, runs due main-looper tasks, clears the four singletons and
 * the ad manager's preferences so each test begins cold, and tearDown removes the properties.
 * startAdManager installs com.c and initialises AdManager. The tests then check caching and random
 * picks, the house-ad dialog on leaving level 4, the interstitial time gap, banner visibility and
 * the shop's video reward.
 */
package com.fenvidor.flower;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ad.manager.AdManager;
import com.ad.manager.model.ad.AdCallback;
import com.fenvidor.flower.dialog.InternalAdDialogFragment;
import com.fenvidor.flower.dialog.ShopDialogFragment;
import com.fenvidor.flower.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;

import unnamed.AdDataLoader;
import unnamed.AdManager2;
import unnamed.FirebaseAdManager;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Written with single quotes, which store turns into double quotes. Of the three ads, b has
     * show false and c belongs to the package startAdManager installs, so com.a is the one pick
     * the first test accepts.
     */
    private static final String ADS = ("{'ad-config':{'x':{'packageName':'com.fenvidor.flower','show_ad':true,"
            + "'show_count':-1,'offset_time':0,'block_ver_name':['0.1.0'],'ads':[]}},'ad-version':{'current':{'verCode':1}},"
            + "'ad-detail':{'a':{'packageName':'com.a','name':'A','desc':'Ad A','icon':'icons/a.png','weight':2,'show':true},"
            + "'b':{'packageName':'com.b','name':'B','desc':'Ad B','icon':'icons/b.png','weight':3,'show':false},"
            + "'c':{'packageName':'com.c','name':'C','desc':'Ad C','icon':'icons/c.png','weight':5,'show':true}}}");
    /**
     * Gives each test fresh files and folders, deleted after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;

    @Before
    public void setUp() {
        StartApp.setUpHost();
        app = RuntimeEnvironment.getApplication();
        // Runs tasks already due on the paused main looper before the singletons are cleared.
        idle(Duration.ZERO);
        AdManager.instance = null;
        AdManager2.instance = null;
        AdDataLoader.instance = null;
        FirebaseAdManager.instance = null;
        // commit writes synchronously, so the preferences are empty before the test starts.
        app.getSharedPreferences("com.ad.manager", 0).edit().clear().commit();
    }

    @After
    public void tearDown() {
        // Removes every property a test may set, so a later test that stores no file doesn't
        // inherit one.
        for (String p : new String[]{"firestore.file", "firestore.file.ad_manager", "storage.dir"}) System.clearProperty(p);
    }

    private void idle(Duration d) {
        // Advances the paused looper's clock by d and runs the tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    private void store(String property, String json) throws Exception {
        File f = tmp.newFile();
        // Swapping quote characters lets the JSON be written inside Java strings with single
        // quotes; the bytes are UTF-8.
        Files.write(f.toPath(), json.replace('\'', '"').getBytes("UTF-8"));
        System.setProperty(property, f.getPath());
    }

    /** The ad manager's Firestore holds ADS, com.c is installed, and the app starts the ad manager. */
    private void startAdManager(com.ad.manager.model.ad.AdListener listener) throws Exception {
        store("firestore.file.ad_manager", ADS);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.c";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.c";
        // com.c now appears among the installed packages that AppUtils.getBlockList returns.
        shadowOf(app.getPackageManager()).installPackage(info);
        // Set before init, so it is in place when loading completes during the idle below.
        AdManager.getInstance().setOnStateListener(listener);
        AdManager.getInstance().log(false).init(app, "YOUR_APP_ID");
        // Lets the asynchronous load finish; the first test's ready flag proves it has.
        idle(Duration.ZERO);
    }

    @Test
    public void initLoadsAndCachesAdsAndShowRandomAdPicksOneThatPassesFilters() throws Exception {
        // A one-element array, because the lambda can't assign a local variable.
        boolean[] ready = {false};
        startAdManager(() -> ready[0] = true);
        assertTrue(ready[0]);
        String cache = app.getSharedPreferences("com.ad.manager", 0).getString("ad_data", "");
        // Even Ad B, whose show is false, is cached, so the whole detail list is stored.
        assertTrue(cache, cache.contains("Ad A") && cache.contains("Ad B") && cache.contains("Ad C"));
        String[] got = new String[4];
        // Twenty draws give a weighted random choice many chances to stray; each must still yield
        // com.a.
        for (int i = 0; i < 20; i++) {
            AdManager.getInstance().showRandomAd(false, new AdCallback() {
                public void onSuccess(String pkg, String name, String desc, String icon) {
                    got[0] = pkg; got[1] = name; got[2] = desc; got[3] = icon;
                }

                public void onFailure() {
                    fail("no ad");
                }
            });
            // Checked inside the loop so that every draw is verified, not just the last.
            assertArrayEquals(new String[]{"com.a", "A", "Ad A", "icons/a.png"}, got);
        }
    }

    @Test
    public void leavingLevel4ShowsHouseAdWithIconInstallAndClose() throws Exception {
        File storage = tmp.newFolder();
        new File(storage, "icons").mkdir();
        Files.write(new File(storage, "icons/a.png").toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        // The folder holding icons/a.png, the path ad A gives as its icon.
        System.setProperty("storage.dir", storage.getPath());
        // An offset of 2000000000 ms since a last view recorded just now means the interstitial
        // gap has not passed, which sets this case apart from the next test's.
        store("firestore.file", "{'WordFlowerAdSetting':{'version1':{'showInterstitialAd':true,'interstitialAdOffsetTime':2000000000}}}");
        startAdManager(null);
        PreferenceUtil.setLastSeeInterstitialTime(app, System.currentTimeMillis());
        DrawWordActivity activity = Robolectric.buildActivity(DrawWordActivity.class,
                new Intent(app, DrawWordActivity.class).putExtra("level", 4)).setup().get();
        idle(Duration.ZERO);
        activity.findViewById(R.id.iv_back).performClick();
        // The dialog appears within a second of the back click.
        idle(Duration.ofSeconds(1));
        InternalAdDialogFragment ad = (InternalAdDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("xxx");
        assertTrue(ad.getDialog().isShowing());
        // The activity stays open while the house ad shows and finishes only after it is closed.
        assertFalse(activity.isFinishing());
        View view = ad.getView();
        assertEquals("Ad A", ((TextView) view.findViewById(R.id.tv_app_description)).getText().toString());
        ImageView icon = view.findViewById(R.id.iv_app_icon);
        // Sleeping real time as well as idling waits for work done off the looper, up to 100 × 20
        // ms = 2 s.
        for (int i = 0; i < 100 && icon.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle(Duration.ZERO);
        }
        assertNotNull(icon.getDrawable());
        view.findViewById(R.id.tv_install).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.a", market.getDataString());
        view.findViewById(R.id.iv_ad_close).performClick();
        idle(Duration.ZERO);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingLevel4ShowsInterstitialWhenItsGapHasPassed() throws Exception {
        // Gap of 60000 ms, and a last view 90000 ms ago: 90 s > 60 s, so the interstitial is due.
        store("firestore.file", "{'WordFlowerAdSetting':{'version1':{'showInterstitialAd':true,'interstitialAdOffsetTime':60000}}}");
        PreferenceUtil.setLastSeeInterstitialTime(app, System.currentTimeMillis() - 90000);
        DrawWordActivity activity = Robolectric.buildActivity(DrawWordActivity.class,
                new Intent(app, DrawWordActivity.class).putExtra("level", 4)).setup().get();
        idle(Duration.ZERO);
        activity.findViewById(R.id.iv_back).performClick();
        idle(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
        // No house ad is shown when the interstitial is due.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("xxx"));
        // Leaving the level records a new interstitial time, within 5 s of now.
        assertTrue(PreferenceUtil.getLastSeeInterstitialTime(app) > System.currentTimeMillis() - 5000);
    }

    @Test
    public void bannerShowsPastLevel3OnlyWhenRemoteSettingAllows() throws Exception {
        // Cases in order: allowed with level 4 passed shows the banner; false hides it; a missing
        // version1 hides it; allowed but only level 3 passed hides it.
        String[] docs = {"{'version1':{'showBanner':true}}", "{'version1':{'showBanner':false}}", "{}", "{'version1':{'showBanner':true}}"};
        int[] passed = {4, 4, 4, 3};
        int[] expected = {View.VISIBLE, View.GONE, View.GONE, View.GONE};
        for (int i = 0; i < docs.length; i++) {
            store("firestore.file", "{'WordFlowerAdSetting':" + docs[i] + "}");
            PreferenceUtil.setHasPassedLevel(app, passed[i]);
            // A new activity per case, built after that case's file is stored.
            LevelActivity activity = Robolectric.buildActivity(LevelActivity.class).setup().get();
            idle(Duration.ZERO);
            assertEquals(docs[i] + " passed " + passed[i], expected[i], activity.findViewById(R.id.adView).getVisibility());
        }
    }

    @Test
    public void watchInShopIsLitByLoadedVideoAndAddsSixtyCoins() {
        PreferenceUtil.setUserCoins(app, 100);
        LevelActivity activity = Robolectric.buildActivity(LevelActivity.class).setup().get();
        idle(Duration.ZERO);
        activity.findViewById(R.id.tv_user_coins).performClick();
        idle(Duration.ZERO);
        DialogFragment shop = (ShopDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("shop");
        View watch = shop.getView().findViewById(R.id.tv_watch);
        // The yellow background means a loaded video has lit the watch button.
        assertEquals(R.drawable.yellow_button_bg, shadowOf(watch.getBackground()).getCreatedFromResId());
        watch.performClick();
        idle(Duration.ofSeconds(1));
        // 100 starting coins plus 60 for the video gives 160, both in preferences and on the
        // label.
        assertEquals(160, PreferenceUtil.getUserCoins(app));
        assertEquals("160", ((TextView) activity.findViewById(R.id.tv_user_coins)).getText().toString());
    }
}
