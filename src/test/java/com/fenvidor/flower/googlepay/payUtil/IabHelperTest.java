/*
 * Tests IabHelper against an in-process billing binder instead of a store service. register makes
 * the billing bind intent resolve to a chosen binder, and settle pumps the main looper while the
 * helper's worker threads post back to it. A static RSA key pair signs purchase data, so the
 * helper's signature check can be driven to pass or fail. The tests cover signature checks on
 * purchase results, the shop's consume-before-buy order, and the rule that only one async
 * operation runs at a time.
 */
package com.fenvidor.flower.googlepay.payUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;


import com.android.vending.billing.IInAppBillingService;
import com.fenvidor.flower.LevelActivity;
import com.fenvidor.flower.R;
import com.fenvidor.flower.StartApp;
import com.fenvidor.flower.dialog.ShopDialogFragment;
import com.fenvidor.flower.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {
    /**
     * A purchase record for sku "240_coin" with token "tok". PaidBilling logs that token when it
     * is consumed.
     */
    private static final String DATA = "{\"productId\":\"240_coin\",\"purchaseToken\":\"tok\"}";
    /**
     * Static, so the 1024-bit pair is generated by the first setUp and reused by later tests in
     * the same run.
     */
    private static KeyPair keys;
    /**
     * Results in arrival order. Index 0 is always the setup result from setUpHelper, so later
     * results start at index 1.
     */
    private final List<IabResult> results = new ArrayList<>();

    /** Test-only billing binder: answers paid, reports the items in owned, records each call. */
    static class PaidBilling extends IInAppBillingService.Stub {
        /**
         * CopyOnWriteArrayList because binder calls add entries from the helper's worker threads
         * while the test thread reads the list inside settle.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();
        final ArrayList<String> owned = new ArrayList<>();
        final ArrayList<String> ownedSigs = new ArrayList<>();

        public int isBillingSupported(int api, String pkg, String type) {
            // 0 means OK, so setup reports billing as supported.
            return 0;
        }

        public Bundle getBuyIntent(int api, String pkg, String sku, String type, String payload) {
            calls.add("buy " + sku);
            Bundle b = new Bundle();
            b.putInt("RESPONSE_CODE", 0);
            // The PendingIntent only has to exist: Robolectric records the IntentSender request
            // instead of launching it, and the tests read its requestCode. FLAG_IMMUTABLE is
            // required for PendingIntents on recent platform levels.
            b.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
            return b;
        }

        public Bundle getPurchases(int api, String pkg, String type, String token) {
            calls.add("owned");
            Bundle b = new Bundle();
            // The two lists are parallel: the signature at index i covers the purchase data at
            // index i.
            b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", owned);
            b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", ownedSigs);
            return b;
        }

        public int consumePurchase(int api, String pkg, String token) {
            calls.add("consume " + token);
            return 0;
        }
    }

    /** Registers binder as the service that answers the billing bind intent. */
    public static void register(IBinder binder) {
        // Both the package-manager query and bindService must meet this exact intent, action plus
        // package, for the shadow mappings below to apply.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        // After this, bindService with a matching intent connects to the given binder through
        // Robolectric's shadow.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), binder);
    }

    /** Runs the main looper (and its clock) until done holds, while worker threads post to it. */
    public static void settle(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds, each of 5 ms real sleep and 20 ms of looper time, which is about 2 s
        // real and 8 s simulated before "timed out". The sleep lets worker threads move on, and
        // the idle runs what they posted.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static String sign(String data) throws Exception {
        // SHA1withRSA over the UTF-8 bytes, Base64 without line breaks. Any change to the data
        // after signing makes verification fail.
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(keys.getPrivate());
        s.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(s.sign(), Base64.NO_WRAP);
    }

    private static Intent purchase(String data, String sig) {
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
                .putExtra("INAPP_DATA_SIGNATURE", sig);
    }

    private static String publicKey() {
        // The X.509 encoding of the public key in Base64, the string form the IabHelper
        // constructor is given.
        return Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    private IabHelper setUpHelper(PaidBilling billing) throws Exception {
        register(billing);
        IabHelper helper = new IabHelper(RuntimeEnvironment.getApplication(), publicKey());
        // The setup listener adds results[0].
        helper.startSetup(results::add);
        settle(helper::isSetupDone);
        return helper;
    }

    @Before
    public void setUp() throws Exception {
        StartApp.setUpHost();
        if (keys == null) {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024);
            keys = gen.generateKeyPair();
        }
    }

    @Test
    public void purchaseCountsOnlyWhenItsSignatureVerifiesUnderTheKey() throws Exception {
        IabHelper helper = setUpHelper(new PaidBilling());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Purchase> bought = new ArrayList<>();
        IabHelper.OnIabPurchaseFinishedListener listener = (r, p) -> {
            results.add(r);
            bought.add(p);
        };
        helper.launchPurchaseFlow(activity, "240_coin", 5, listener, "x");
        // Robolectric records the IntentSender launch, and request code 5 must pass through
        // unchanged.
        assertEquals(5, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        // true means the helper took the result as belonging to its pending flow. The signed data
        // gives a success for sku 240_coin.
        assertTrue(helper.handleActivityResult(5, Activity.RESULT_OK, purchase(DATA, sign(DATA))));
        assertTrue(results.get(1).isSuccess());
        assertEquals("240_coin", bought.get(0).getSku());

        helper.launchPurchaseFlow(activity, "240_coin", 5, listener, "x");
        // The sku becomes "6240_coin" but the signature still covers the original data, so the
        // result fails and the flow still ends with no async operation left running.
        helper.handleActivityResult(5, Activity.RESULT_OK, purchase(DATA.replace("240", "6240"), sign(DATA)));
        assertTrue(results.get(2).isFailure());
        assertFalse(helper.isAsyncInProgress());
    }

    @Test
    public void shopConsumesAnOwnedItemBeforeBuyingItAgain() throws Exception {
        PaidBilling billing = new PaidBilling();
        // Seeding an owned, signed 240_coin makes the shop query and consume it before it buys.
        billing.owned.add(DATA);
        billing.ownedSigs.add(sign(DATA));
        register(billing);
        LevelActivity activity = Robolectric.buildActivity(LevelActivity.class).setup().get();
        PreferenceUtil.setPlaySound(activity, false);
        long coins = PreferenceUtil.getUserCoins(activity);
        activity.findViewById(R.id.tv_user_coins).performClick();
        settle(() -> activity.getSupportFragmentManager().findFragmentByTag("shop") != null);
        ShopDialogFragment shop = (ShopDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("shop");
        shop.getView().findViewById(R.id.tv_240).performClick();
        // the app's key is a placeholder (GooglePayConfig): give this shop's helper the test key
        Field key = IabHelper.class.getDeclaredField("mSignatureBase64");
        key.setAccessible(true);
        key.set(shop.getIabHelper(), publicKey());
        settle(() -> billing.calls.contains("buy 240_coin"));
        // Exact order: the owned query, then the consume of token "tok", then the buy.
        assertEquals(Arrays.asList("owned", "consume tok", "buy 240_coin"), billing.calls);
        // 999 is the request code the shop gives its purchase flow.
        assertEquals(999, shadowOf(activity).getLastIntentSenderRequest().requestCode);

        // The result goes through the activity's onActivityResult and must reach the shop's
        // helper, raising stored coins and the label by 240.
        shadowOf(activity).callOnActivityResult(999, Activity.RESULT_OK, purchase(DATA, sign(DATA)));
        assertEquals(coins + 240, PreferenceUtil.getUserCoins(activity));
        assertEquals(coins + 240 + "", ((TextView) activity.findViewById(R.id.tv_user_coins)).getText().toString());
    }

    @Test
    public void secondAsyncCallWhileOneRunsThrows() throws Exception {
        PaidBilling billing = new PaidBilling();
        billing.owned.add(DATA);
        billing.ownedSigs.add(sign(DATA));
        IabHelper helper = setUpHelper(billing);
        List<Inventory> inventories = new ArrayList<>();
        // While this query runs, a second query, a consume and dispose each throw
        // IabAsyncInProgressException.
        helper.queryInventoryAsync((r, inv) -> inventories.add(inv));
        assertThrows(IabHelper.IabAsyncInProgressException.class, () -> helper.queryInventoryAsync((r, inv) -> { }));
        Purchase owned = new Purchase(DATA, sign(DATA));
        assertThrows(IabHelper.IabAsyncInProgressException.class, () -> helper.consumeAsync(owned, (p, r) -> { }));
        assertThrows(IabHelper.IabAsyncInProgressException.class, helper::dispose);
        settle(() -> !inventories.isEmpty());
        // The inventory is built from getPurchases, whose one signed record yields the single
        // owned sku.
        assertEquals(Arrays.asList("240_coin"), inventories.get(0).getAllOwnedSkus());

        // A consume may start once the query ends. A purchase flow launched during it throws until
        // it finishes.
        helper.consumeAsync(owned, (p, r) -> results.add(r));
        assertThrows(IabHelper.IabAsyncInProgressException.class,
                () -> helper.launchPurchaseFlow(new Activity(), "240_coin", 1, (r, p) -> { }, ""));
        settle(() -> results.size() == 2);
        // Index 0 holds setup and index 1 this consume, as the query listener adds no result.
        assertTrue(results.get(1).isSuccess());
        // dispose succeeds once no async operation is running.
        helper.dispose();
    }
}
