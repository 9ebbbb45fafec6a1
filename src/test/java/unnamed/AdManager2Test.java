/*
 * Drives the ad manager under Robolectric through AdManager's public calls and AdManager2's
 * fields. Each test starts from freshly built singletons, feeds ad lists and configs straight into
 * onDataLoaded, and reads the chosen package back through callbacks that must fire before the call
 * returns. The last test instead restarts the manager over a local JSON Firestore file to check
 * version-based caching in the app's preferences. Several tests change a config's lists after
 * loading it, so they rely on the manager keeping that same object.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.ad.manager.AdManager;
import com.ad.manager.model.ad.AdCallback;
import com.ad.manager.model.ad.AdListCallback;
import com.ad.manager.model.bean.Ad;
import com.ad.manager.model.bean.AdBean;
import com.ad.manager.model.bean.AdConfig;
import com.ad.manager.model.bean.AdDetail;
import com.fenvidor.flower.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManager2Test {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private AdManager2 m;

    @Before
    public void setUp() {
        StartApp.setUpHost();
        app = RuntimeEnvironment.getApplication();
        start();
    }

    @After
    public void tearDown() {
        // Left set, the property would point later tests' "ad_manager" Firestore store at a
        // deleted temp file; unset, that store reads as empty.
        System.clearProperty("firestore.file.ad_manager");
    }

    /** A fresh process's ad manager, started as WordFlowerApplication does. */
    private void start() {
        // Clearing the four singletons makes init build every part anew; idling the main looper
        // before and after runs tasks already due, so the new instance can be read afterwards.
        idle(Duration.ZERO);
        AdManager.instance = null;
        AdManager2.instance = null;
        AdDataLoader.instance = null;
        FirebaseAdManager.instance = null;
        AdManager.getInstance().log(false).init(app, "YOUR_APP_ID");
        idle(Duration.ZERO);
        m = AdManager2.instance;
    }

    private void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    private static AdDetail ad(String pkg, long weight, boolean show) {
        return new AdDetail(pkg, pkg, "desc", "icon", weight, show);
    }

    private static AdConfig config(boolean showAd, long count, long offset) {
        // Arguments follow AdConfig's constructor order: a one-entry block list, the show interval
        // in seconds, show_ad, the show count limit (-1 for none) and an empty list of allowed
        // packages.
        return new AdConfig("com.fenvidor.flower", "Word Flower", new ArrayList<>(Arrays.asList("0.1.0")),
                offset, showAd, count, new ArrayList<String>());
    }

    private AdConfig load(AdConfig config, AdDetail... ads) {
        m.onDataLoaded(new AdBean(new ArrayList<>(Arrays.asList(ads))), config);
        return config;
    }

    private String shown(boolean checkCountAndTime) {
        // The one-element array lets the anonymous callback write the result; "none" stays only if
        // onSuccess was not called before showRandomAd returned.
        String[] got = {"none"};
        AdManager.getInstance().showRandomAd(checkCountAndTime, new AdCallback() {
            public void onSuccess(String pkg, String name, String desc, String icon) {
                got[0] = pkg;
            }

            public void onFailure() {
            }
        });
        return got[0];
    }

    private List<String> pkgs(List<AdDetail> ads) {
        List<String> list = new ArrayList<>();
        for (AdDetail ad : ads) list.add(ad.getPackageName());
        return list;
    }

    @Test
    public void weightedPickNeverTakesZeroWeight() {
        // With weights 0, 3 and 0, only com.b has a share of the total, so all fifty draws must
        // give it; the later sets put the zero weight at the other ends of the list.
        load(config(true, -1, 0), ad("com.a", 0, true), ad("com.b", 3, true), ad("com.c", 0, true));
        for (int i = 0; i < 50; i++) assertEquals("com.b", shown(false));
        load(config(true, -1, 0), ad("com.a", 1, true), ad("com.b", 0, true));
        for (int i = 0; i < 50; i++) assertEquals("com.a", shown(false));
        load(config(true, -1, 0), ad("com.a", 1, true), ad("com.b", 0, true), ad("com.c", 1, true));
        for (int i = 0; i < 50; i++) {
            List<String> got = new ArrayList<>();
            AdManager.getInstance().getRandomAdList(false, 2, new AdListCallback() {
                public void onSuccess(List<Ad> ads) {
                    for (Ad ad : ads) got.add(ad.getPackageName());
                }

                public void onFailure() {
                }
            });
            // The two picks come in random order, so they are sorted before the comparison.
            got.sort(null);
            assertEquals(Arrays.asList("com.a", "com.c"), got);
        }
    }

    @Test
    public void canShowAdFilters() {
        // Nothing can be shown before any data is loaded, nor with a config but no ads.
        assertFalse(m.canShowAd(false));
        assertEquals("none", shown(false));
        load(config(true, -1, 0));
        assertFalse(m.canShowAd(false));
        load(config(true, -1, 0), ad("com.a", 1, true));
        assertTrue(m.canShowAd(true));
        // VIP state and paid ad removal each block showing; updatePayRemoveAd(false) undoes the
        // payment.
        AdManager.getInstance().updateVipRemoveAdState(true);
        assertFalse(m.canShowAd(false));
        AdManager.getInstance().updateVipRemoveAdState(false);
        AdManager.getInstance().payRemoveAd();
        assertTrue(AdManager.getInstance().isPayRemoveAd());
        assertFalse(m.canShowAd(false));
        AdManager.getInstance().updatePayRemoveAd(false);
        assertTrue(m.canShowAd(false));
        load(config(false, -1, 0), ad("com.a", 1, true));
        assertFalse(m.canShowAd(false));
        // Adding a version name to the block list of the already loaded config turns ads off.
        load(config(true, -1, 0), ad("com.a", 1, true)).getBlock_ver_name().add("0.2.3");
        assertFalse(m.canShowAd(false));
    }

    @Test
    public void filterAdsDropsInstalledAndHiddenAndKeepsConfigList() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.c";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.c";
        // Registers com.c with Robolectric's package manager so the manager sees it as installed.
        shadowOf(app.getPackageManager()).installPackage(info);
        AdConfig config = load(config(true, -1, 0), ad("com.a", 1, true), ad("com.b", 1, false),
                ad("com.c", 1, true), ad("com.fenvidor.flower", 1, true), ad("com.d", 1, true));
        // com.b is hidden, com.c is installed and com.fenvidor.flower is the config's own package,
        // which leaves com.a and com.d.
        assertEquals(Arrays.asList("com.a", "com.d"), pkgs(m.filterAds(m.adBean)));
        // A non-empty ads list in the config keeps only the packages it names.
        config.getAds().add("com.d");
        assertEquals(Arrays.asList("com.d"), pkgs(m.filterAds(m.adBean)));
        for (int i = 0; i < 20; i++) assertEquals("com.d", shown(false));
        // Naming only the hidden com.b leaves nothing to show.
        config.getAds().set(0, "com.b");
        assertFalse(m.canShowAd(false));
        // A null ads list filters nothing.
        load(new AdConfig("com.fenvidor.flower", "Word Flower", new ArrayList<String>(), 0, true, -1, null), ad("com.a", 1, true));
        assertTrue(m.canShowAd(false));
    }

    @Test
    public void showCountAndInterval() {
        // Allows at most two checked shows, at least 60 seconds apart; shown(false) skips both
        // checks.
        load(config(true, 2, 60), ad("com.a", 1, true));
        assertEquals("com.a", shown(true));
        assertEquals("none", shown(true));
        assertEquals("com.a", shown(false));
        // Moving lastShowTime back fakes elapsed time: 59 s is too soon, and a further 2 s makes
        // 61 s, so the second checked show goes through.
        m.lastShowTime -= 59000;
        assertEquals("none", shown(true));
        m.lastShowTime -= 2000;
        assertEquals("com.a", shown(true));
        // Both allowed checked shows are used up, so checked shows stay refused however much time
        // passes, and reloading the config does not reset showCount.
        m.lastShowTime -= 61000;
        assertEquals("none", shown(true));
        m.lastShowTime -= 61000;
        assertEquals("none", shown(true));
        assertEquals("com.a", shown(false));
        load(config(true, 2, 60), ad("com.a", 1, true));
        assertEquals("none", shown(true));
        m.showCount = 0;
        load(config(true, -1, 1), ad("com.a", 1, true));
        // With no count limit and a 1 s interval, moving lastShowTime back 1001 ms after each show
        // lets five checked shows through in a row.
        for (int i = 0; i < 5; i++, m.lastShowTime -= 1001) assertEquals("com.a", shown(true));
    }

    private String startWith(long verCode, String desc) throws Exception {
        File f = tmp.newFile();
        // A negative verCode leaves out the ad-version collection, so the version check finds no
        // document.
        String version = verCode < 0 ? "" : ",'ad-version':{'current':{'verCode':" + verCode + "}}";
        // Single quotes keep the JSON readable in Java and are turned into double quotes before
        // the file is written.
        Files.write(f.toPath(), ("{'ad-config':{'x':{'packageName':'com.fenvidor.flower','show_ad':true,'show_count':-1,"
                + "'block_ver_name':[],'ads':[]}}" + version + ",'ad-detail':{'a':{'packageName':'com.a','desc':'" + desc
                + "','weight':1,'show':true}}}").replace('\'', '"').getBytes("UTF-8"));
        System.setProperty("firestore.file.ad_manager", f.getPath());
        // start() rebuilds the manager over this file, while the app's preferences carry over from
        // earlier calls in the same test.
        start();
        return m.adBean.getAdDetailList().get(0).getDesc();
    }

    @Test
    public void newerVersionDownloadsSameOrFailedCheckReadsCache() throws Exception {
        // With no version code stored yet, version 1 is downloaded and its code saved.
        assertEquals("first", startWith(1, "first"));
        assertEquals(1, m.prefs.getLong("ad_ver_code", 0));
        // At the same version the cached "first" wins over the file's "second".
        assertEquals("first", startWith(1, "second"));
        // Version 2 is newer, so the data is downloaded and both the code and the data are saved.
        assertEquals("second", startWith(2, "second"));
        assertEquals(2, m.prefs.getLong("ad_ver_code", 0));
        assertTrue(m.prefs.getString("ad_data", "").contains("second"));
        // With no version document the cached data is used.
        assertEquals("second", startWith(-1, "third"));
    }
}
