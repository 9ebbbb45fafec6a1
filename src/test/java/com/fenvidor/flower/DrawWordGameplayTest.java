/*
 * Robolectric tests of DrawWordActivity's game rules: word checking and cell filling, shuffling,
 * hints paid with coins or a video, the bonus level's butterfly words, and the help dialog.
 * Private state is read through reflection: cells prints the board's boxMap row by row, and points
 * gives the lock view's mLetterPoints. draw touches each letter at its stored point. start keeps
 * the ActivityController so a test can pause and resume, and setUp clears the first-run flag so
 * the help dialog appears only where a test asks for it.
 */
package com.fenvidor.flower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.fenvidor.flower.bean.LetterBox;
import com.fenvidor.flower.bean.LetterGroup;
import com.fenvidor.flower.bean.LetterPoint;
import com.fenvidor.flower.dialog.BonusLevelDialogFragment;
import com.fenvidor.flower.dialog.FirstHelpDialogFragment;
import com.fenvidor.flower.dialog.HelpAnimationDialogFragment;
import com.fenvidor.flower.dialog.ShopDialogFragment;
import com.fenvidor.flower.util.PreferenceUtil;
import com.fenvidor.flower.view.ImageBannerViewGroup;
import com.fenvidor.flower.view.LockPatternView;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrawWordGameplayTest {
    private Context ctx;
    private ActivityController<DrawWordActivity> controller;

    @Before
    public void setUp() {
        StartApp.setUpHost();
        ctx = RuntimeEnvironment.getApplication();
        // Keeps the first-run help dialog from covering the board in tests that don't want it.
        PreferenceUtil.setFirstRun(ctx, false);
    }

    @Test
    public void drawnWordsAreCheckedAndFillTheirCells() {
        DrawWordActivity a = start(1);
        TextView label = a.findViewById(R.id.tv_letter_animation);
        // Level 1's layout: one cell at the left of the top and bottom rows, and three across the
        // middle, all hidden.
        assertEquals(".  /.../.  ", cells(a));
        draw(a, "CAT");
        assertEquals("CAT", label.getText().toString());
        // A new word flashes green and fills its cells at once.
        assertEquals(R.drawable.letter_green_bg, bg(label));
        assertEquals(".  /CAT/.  ", cells(a));
        idle(500);
        // The label hides 500 ms later.
        assertEquals(View.INVISIBLE, label.getVisibility());
        draw(a, "CAT");
        // Drawing a found word again turns the label yellow.
        assertEquals(R.drawable.letter_yellow_bg, bg(label));
        idle(1000);
        draw(a, "TAC");
        // A non-word turns it red and shakes it with a TranslateAnimation, leaving the board
        // unchanged.
        assertEquals(R.drawable.letter_red_bg, bg(label));
        assertTrue(label.getAnimation() instanceof TranslateAnimation);
        assertEquals(".  /CAT/.  ", cells(a));
        idle(600);
        assertEquals(View.INVISIBLE, label.getVisibility());
        draw(a, "ACT");
        idle(100);
        draw(a, "CAT");
        idle(1000);
        // ACT runs down column 0, sharing CAT's C, so the top and bottom cells now show A and T.
        assertEquals("A  /CAT/T  ", cells(a));
    }

    @Test
    public void shuffleReordersTheLettersAndGivesTheButtonsBack() {
        DrawWordActivity a = start(1);
        View shuffle = a.findViewById(R.id.iv_change_order);
        LockPatternView lock = a.findViewById(R.id.lockView);
        float top = lock.getY();
        ShadowChoreographer.setPaused(true);
        shuffle.performClick();
        idle(300);
        String line = ReflectionHelpers.getField(a, "currentLetterLine");
        // The shuffle must change the order away from CTA while keeping the same three letters.
        assertNotEquals("CTA", line);
        assertEquals("ACT", sorted(line));
        // The lock view's points are reordered to match the new line.
        assertEquals(line, letters(a));
        assertTrue(lock.animationPlaying);
        // After 300 ms the lock view's Y is unchanged.
        assertEquals(top, lock.getY(), 0f);
        // Shuffle is disabled while the animation plays; the loop below waits up to 30 × 100 ms =
        // 3 s for it to end.
        assertFalse(shuffle.isEnabled());
        for (int i = 0; i < 30 && lock.animationPlaying; i++) idle(100);
        assertFalse(lock.animationPlaying);
        assertTrue(shuffle.isEnabled() && shuffle.isClickable() && a.findViewById(R.id.iv_get_hint).isClickable());
        draw(a, "CAT");
        // Drawing still works with the shuffled points.
        assertEquals(".  /CAT/.  ", cells(a));
    }

    @Test
    public void hintsCostSixtyCoinsOrAVideoAndSurviveALayout() {
        // Exactly 60 coins pays for one hint and leaves 0.
        PreferenceUtil.setUserCoins(ctx, 60);
        DrawWordActivity a = start(1);
        a.findViewById(R.id.iv_get_hint).performClick();
        assertEquals(0, PreferenceUtil.getUserCoins(a));
        assertEquals("0", ((TextView) a.findViewById(R.id.tv_coins)).getText().toString());
        // The hint reveals the A at the top left.
        assertEquals("A  /.../.  ", cells(a));
        // 59 is one short of 60, so the hint opens the shop and reveals nothing.
        PreferenceUtil.setUserCoins(a, 59);
        a.findViewById(R.id.iv_get_hint).performClick();
        idle(0);
        assertTrue(shown(a, ShopDialogFragment.class));
        assertEquals("A  /.../.  ", cells(a));
        View free = a.findViewById(R.id.iv_free_hint);
        assertTrue(free.isEnabled());
        free.performClick();
        // The free hint disables its button while the video runs, costs no coins, and reveals the
        // C starting the middle row.
        assertFalse(free.isEnabled());
        assertEquals(59, PreferenceUtil.getUserCoins(a));
        assertEquals("A  /C../.  ", cells(a));
        idle(0);
        assertTrue(free.isEnabled());
        RewardedVideoAdListener listener = ReflectionHelpers.getField(a.mRewardedVideoAd, "listener");
        // The player closes this video before its reward; the shop's video then pays 60 coins.
        a.mRewardedVideoAd.setRewardedVideoAdListener((RewardedVideoAdListener) Proxy.newProxyInstance(
                RewardedVideoAdListener.class.getClassLoader(), new Class<?>[]{RewardedVideoAdListener.class},
                (proxy, m, args) -> m.getName().equals("onRewarded") ? null : m.invoke(listener, args)));
        free.performClick();
        // The real listener is restored before the shop's video, so its reward is delivered.
        a.mRewardedVideoAd.setRewardedVideoAdListener(listener);
        idle(0);
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("xx")).requireView().findViewById(R.id.tv_watch).performClick();
        idle(300);
        // 59 + 60 = 119; the unrewarded free hint revealed no cell.
        assertEquals(119, PreferenceUtil.getUserCoins(a));
        assertEquals("A  /C../.  ", cells(a));
        View board = a.findViewById(R.id.rectView);
        // Forces a re-layout of the board; revealed cells must survive it.
        board.requestLayout();
        idle(100);
        assertEquals("A  /C../.  ", cells(a));
    }

    @Test
    public void bonusLevelButterflyWordPaysTenCoinsOnce() {
        // Levels up to 7 passed, so level 8 can be played.
        PreferenceUtil.setHasPassedLevel(ctx, 7);
        DrawWordActivity a = start(8);
        assertTrue(shown(a, BonusLevelDialogFragment.class));
        List<String> kept = new ArrayList<>(Arrays.asList(PreferenceUtil.getRemainButterflyLG(ctx).split(",")));
        // Three of the five candidate words are kept as butterfly words.
        assertEquals(3, kept.size());
        assertTrue(Arrays.asList("MEAT", "TEAM", "MATE", "EAT", "MAT").containsAll(kept));
        controller.pause().stop();
        idle(2100);
        controller.start().resume();
        // After a stop, a 2.1 s idle and a resume, the bonus dialog is no longer showing.
        assertFalse(shown(a, BonusLevelDialogFragment.class));
        String word = kept.remove(0);
        draw(a, word);
        // The 10-coin reward brings the balance to 370, and the word leaves the stored list.
        assertEquals(370, PreferenceUtil.getUserCoins(ctx));
        assertEquals(String.join(",", kept), PreferenceUtil.getRemainButterflyLG(ctx));
        // One flying coin view is added for the reward.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.rl_show_coin)).getChildCount());
        idle(1100);
        // The coin label catches up after 1.1 s.
        assertEquals("370", ((TextView) a.findViewById(R.id.tv_coins)).getText().toString());
        draw(a, word);
        idle(700);
        // Drawing the same word again pays nothing.
        assertEquals(370, PreferenceUtil.getUserCoins(ctx));
        List<String> restored = new ArrayList<>();
        // A new level-8 activity restores the remaining butterfly words from preferences, in
        // order; it also replaces controller.
        for (LetterGroup g : start(8).getButterFlyLGList()) restored.add(g.getWord());
        assertEquals(kept, restored);
    }

    @Test
    public void helpShowsOnceThenSwipesThroughThreePages() {
        PreferenceUtil.setFirstRun(ctx, true);
        // First run shows the help dialog; the next start shows none.
        assertTrue(shown(start(1), FirstHelpDialogFragment.class));
        DrawWordActivity a = start(2);
        assertFalse(shown(a, FirstHelpDialogFragment.class));
        a.findViewById(R.id.tv_ask).performClick();
        idle(0);
        // The help dialog uses tag "xx", the same tag as the shop in the hints test.
        DialogFragment help = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("xx");
        assertTrue(help instanceof HelpAnimationDialogFragment);
        ViewGroup frame = help.getView().findViewById(R.id.frame);
        // Child 0 is the pager and child 1 the dot row, in the order the banner adds them.
        ImageBannerViewGroup pages = (ImageBannerViewGroup) frame.getChildAt(0);
        ViewGroup dots = (ViewGroup) frame.getChildAt(1);
        assertEquals(3, pages.getChildCount());
        assertEquals(3, dots.getChildCount());
        assertEquals(0, dot(dots));
        // Page 1's left edge equals the page width W.
        int w = pages.getChildAt(1).getLeft();
        assertTrue(w > 0);
        int[] swipes = {-1, -1, -1, 1};
        // Left, left, left and right swipes of 100 px give pages 1, 2, 2 (clamped at the last
        // page) and 1; 100 px must exceed the touch slop.
        int[] expected = {1, 2, 2, 1};
        for (int i = 0; i < swipes.length; i++) {
            touch(pages, MotionEvent.ACTION_DOWN, 150, 100);
            touch(pages, MotionEvent.ACTION_UP, 150 + swipes[i] * 100, 100);
            assertEquals(expected[i], dot(dots));
            // The pager scrolls to page index × W.
            assertEquals(expected[i] * w, pages.getScrollX());
        }
    }

    private DrawWordActivity start(int level) {
        Intent intent = new Intent(ctx, DrawWordActivity.class).putExtra("level", level);
        // Replaces controller, so pause and resume act on the latest activity.
        controller = Robolectric.buildActivity(DrawWordActivity.class, intent).setup();
        idle(100);
        return controller.get();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static boolean shown(DrawWordActivity a, Class<?> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && ((DialogFragment) f).getDialog().isShowing()) return true;
        return false;
    }

    private static int bg(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    private static int dot(ViewGroup dots) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable d = (GradientDrawable) dots.getChildAt(i).getBackground();
            // The dark grey dot marks the current page; -1 when no dot is dark.
            if (d.getColor().getDefaultColor() == android.graphics.Color.DKGRAY) return i;
        }
        return -1;
    }

    private static String sorted(String s) {
        char[] c = s.toCharArray();
        Arrays.sort(c);
        return new String(c);
    }

    private static List<LetterPoint> points(DrawWordActivity a) {
        return ReflectionHelpers.getField(a.findViewById(R.id.lockView), "mLetterPoints");
    }

    private static String letters(DrawWordActivity a) {
        StringBuilder sb = new StringBuilder();
        for (LetterPoint p : points(a)) sb.append(p.getLetter());
        return sb.toString();
    }

    /** Rows joined by '/': a shown letter, '.' for a hidden cell, ' ' for no cell. */
    private static String cells(DrawWordActivity a) {
        LetterBox[][] map = ReflectionHelpers.getField(a.findViewById(R.id.rectView), "boxMap");
        StringBuilder sb = new StringBuilder();
        for (LetterBox[] row : map) {
            if (sb.length() > 0) sb.append('/');
            // getIsShow 0 means no cell; otherwise the letter if revealed, else '.'.
            for (LetterBox b : row) sb.append(b.getIsShow() == 0 ? " " : b.isWillShowLetter() ? b.getLetter() : ".");
        }
        return sb.toString();
    }

    private static void draw(DrawWordActivity a, String word) {
        View v = a.findViewById(R.id.lockView);
        // A working copy, so each point serves at most one letter of the word.
        List<LetterPoint> free = new ArrayList<>(points(a));
        LetterPoint p = null;
        for (int i = 0; i < word.length(); i++) {
            for (LetterPoint q : free)
                if (q.getLetter().equals(word.substring(i, i + 1))) p = q;
            free.remove(p);
            touch(v, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, p.getX(), p.getY());
        }
        // Lifts at the last letter's point.
        touch(v, MotionEvent.ACTION_UP, p.getX(), p.getY());
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time 0 and event time now; the event is recycled once dispatched.
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
