/*
 * Follows the coin shop when billing is unavailable and then when it answers unpaid. Tapping the
 * balance opens the "shop" dialog. With no billing service bound, a pack tap raises the "no google
 * service" dialog, whose OK closes it. After UnpaidBillingService is registered, each product tap
 * must reach a buy-intent request and a finished purchase with response 1, leaving coins, both
 * balance labels and the remove-ad row unchanged. Billing replies arrive through worker threads,
 * so every wait uses IabHelperTest.settle.
 */
package com.fenvidor.flower;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.android.vending.billing.UnpaidBillingService;
import com.fenvidor.flower.dialog.NoGoogleServiceDialogFragment;
import com.fenvidor.flower.googlepay.payUtil.IabHelperTest;
import com.fenvidor.flower.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ShopPurchaseTest {

    @Before
    public void setUp() {
        StartApp.setUpHost();
    }

    /**
     * An attempt counts as answered only when both tags have logged: "purchase" that the flow
     * finished, and IabHelper the buy intent for this sku. The loop clears ShadowLog before each
     * tap so an earlier attempt cannot satisfy it.
     */
    private static boolean answered(String sku) {
        return ShadowLog.getLogsForTag("purchase").stream().anyMatch(l -> l.msg.startsWith("Purchase finished"))
                && ShadowLog.getLogsForTag("IabHelper").stream().anyMatch(l -> l.msg.contains("buy intent for " + sku));
    }

    @Test
    public void coinPackGetsNoServiceDialogThenAnUnpaidAnswerAndAddsNothing() throws Exception {
        LevelActivity activity = Robolectric.buildActivity(LevelActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        long coins = PreferenceUtil.getUserCoins(activity);
        TextView balance = activity.findViewById(R.id.tv_user_coins);
        balance.performClick();
        IabHelperTest.settle(() -> fm.findFragmentByTag("shop") != null);
        View shop = fm.findFragmentByTag("shop").getView();
        assertEquals(coins + "", ((TextView) shop.findViewById(R.id.tv_user_coins)).getText().toString());

        shop.findViewById(R.id.tv_240).performClick();
        IabHelperTest.settle(() -> fm.findFragmentByTag("no google service") != null);
        DialogFragment noService = (DialogFragment) fm.findFragmentByTag("no google service");
        assertTrue(noService instanceof NoGoogleServiceDialogFragment);
        assertTrue(noService.getDialog().isShowing());
        noService.getView().findViewById(R.id.tv_ok).performClick();
        IabHelperTest.settle(() -> fm.findFragmentByTag("no google service") == null);

        // From here on, the billing bind intent resolves to this service's binder.
        IabHelperTest.register(Robolectric.setupService(UnpaidBillingService.class).onBind(null));
        for (int id : new int[] {R.id.tv_240, R.id.tv_remove_ad}) {
            ShadowLog.clear();
            shop.findViewById(id).performClick();
            // tv_240 buys sku "240_coin" and tv_remove_ad buys "no_ad".
            IabHelperTest.settle(() -> answered(id == R.id.tv_240 ? "240_coin" : "no_ad"));
            assertTrue(ShadowLog.getLogsForTag("purchase").stream().anyMatch(l -> l.msg.contains("response: 1)")));
        }
        assertNull(fm.findFragmentByTag("no google service"));
        // Neither unpaid attempt may add coins, change either label, hide the remove-ad row or set
        // the no-ad flag.
        assertEquals(coins, PreferenceUtil.getUserCoins(activity));
        assertEquals(coins + "", balance.getText().toString());
        assertEquals(coins + "", ((TextView) shop.findViewById(R.id.tv_user_coins)).getText().toString());
        assertEquals(View.VISIBLE, shop.findViewById(R.id.ll_remove_ad).getVisibility());
        assertFalse(PreferenceUtil.getHasRemoveAd(activity));
    }
}
