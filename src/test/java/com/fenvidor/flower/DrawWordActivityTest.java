/*
 * Plays real levels of DrawWordActivity with simulated drags. Level data comes from the app's
 * greenDAO session: words lists a level's LetterGroups, and draw looks up the level's letter line,
 * maps each letter to a point on a circle and sends down, move and up events to the lock view. The
 * tests check that the board fills, that a passed level continues on the same screen, and the
 * rating prompt on level 3. setUp runs Lottie tasks inline so that animations load synchronously.
 */
package com.fenvidor.flower;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.airbnb.lottie.LottieTask;
import com.fenvidor.flower.bean.FireBaseAdSetting;
import com.fenvidor.flower.bean.LetterBox;
import com.fenvidor.flower.bean.LetterGroup;
import com.fenvidor.flower.dialog.CustomerRateDialogFragment;
import com.fenvidor.flower.dialog.PassLevelDialogFragment;
import com.fenvidor.flower.greendao.GameLevelDao;
import com.fenvidor.flower.greendao.LetterGroupDao;
import com.fenvidor.flower.util.DensityUtil;
import com.fenvidor.flower.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawWordActivityTest {
    private Context app;

    @Before
    public void setUp() {
        StartApp.setUpHost();
        // Lottie's work then runs at once on the calling thread instead of in the background.
        LottieTask.EXECUTOR = Runnable::run;
        app = RuntimeEnvironment.getApplication();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static DrawWordActivity play(int level) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrawWordActivity.class).putExtra("level", level);
        DrawWordActivity a = Robolectric.buildActivity(DrawWordActivity.class, intent).setup().get();
        idle(100);
        return a;
    }

    private static List<LetterGroup> words(int level) {
        return WordFlowerApplication.getApplication().getDaoSession().getLetterGroupDao().queryBuilder()
                .where(LetterGroupDao.Properties.Level.eq(level)).list();
    }

    /** Drags through the word's letters where LockPatternView puts them on the circle, then lifts. */
    private static void draw(DrawWordActivity a, int level, String word) {
        String line = WordFlowerApplication.getApplication().getDaoSession().getGameLevelDao().queryBuilder()
                .where(GameLevelDao.Properties.LevelNum.eq(level)).unique().getLetterLine();
        View view = a.findViewById(R.id.lockView);
        // The circle's centre is mid-width and 125 dp down; at density 2, cy = 250 and r = 250 −
        // 40 − 20 = 190 px.
        int cx = view.getWidth() / 2, cy = DensityUtil.dip2px(a, 125);
        int r = cy - DensityUtil.dip2px(a, 20) - 20, n = line.length();
        boolean[] used = new boolean[n];
        float x = 0, y = 0;
        for (int k = 0; k < word.length(); k++) {
            int i = 0;
            while (used[i] || line.charAt(i) != word.charAt(k)) i++;
            used[i] = true;
            // Integer division comes first: with n = 7 and i = 1 the angle is 51°, not 51.43°.
            double angle = Math.toRadians(i * 360 / n);
            // Angle 0 is straight up and angles grow toward the left; with n = 4, letter 1 sits at
            // (cx − r, cy).
            x = cx - (int) (r * Math.sin(angle));
            y = cy - (int) (r * Math.cos(angle));
            // Down time 0 and event time k, so the moves are spaced 1 ms apart.
            view.dispatchTouchEvent(MotionEvent.obtain(0, k, k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, word.length(), MotionEvent.ACTION_UP, x, y, 0));
        // Two seconds lets the word's animations finish before the next word.
        idle(2000);
    }

    private static void finishLevel(DrawWordActivity a, int level) {
        for (LetterGroup group : words(level)) draw(a, level, group.getWord());
    }

    private static int hiddenCells(DrawWordActivity a) {
        LetterBox[][] board = a.getBoxMapCopy();
        int hidden = 0;
        // Counts board cells whose letters are not yet revealed.
        for (LetterBox[] row : board) for (LetterBox box : row) if (box.getIsShow() == 1 && !box.isWillShowLetter()) hidden++;
        return hidden;
    }

    private static DialogFragment shown(DrawWordActivity a, String tag) {
        idle(0);
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.getDialog() != null && f.getDialog().isShowing() ? f : null;
    }

    private static void click(DialogFragment f, int id) {
        f.requireView().findViewById(id).performClick();
        idle(500);
    }

    @Test
    public void drawingALevelsWordsFillsItsBoard() {
        DrawWordActivity a = play(1);
        List<LetterGroup> groups = words(1);
        // No board exists before the first word is drawn.
        assertNull(a.getBoxMapCopy());
        for (LetterGroup group : groups) {
            draw(a, 1, group.getWord());
            // The board exists after every word, but has no hidden cells only after the last word.
            assertTrue(a.getBoxMapCopy() != null && (group == groups.get(groups.size() - 1)) == (hiddenCells(a) == 0));
        }
    }

    @Test
    public void filledBoardPassesTheLevelAndNextPlaysTheNextOnTheSameScreen() {
        // Level 3 passed, so level 4 is new and passing it raises the record.
        PreferenceUtil.setHasPassedLevel(app, 3);
        DrawWordActivity a = play(4);
        // What WordFlowerAdSetting/version1 gives when it allows banners.
        a.fireBaseAdSetting = new FireBaseAdSetting();
        ReflectionHelpers.setField(a.fireBaseAdSetting, "showBanner", true);
        finishLevel(a, 4);
        assertEquals(4, PreferenceUtil.getHasPassedLevel(app));
        DialogFragment pass = shown(a, "passLevel");
        assertTrue(pass instanceof PassLevelDialogFragment);
        click(pass, R.id.tv_next_level);
        assertNull(shown(a, "passLevel"));
        assertFalse(a.isFinishing());
        // Next level stays on this activity; no other activity is started.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("Level 5", ((TextView) a.findViewById(R.id.tv_reward_coin)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.adView).getVisibility());
        assertTrue(a.findViewById(R.id.iv_free_hint).isEnabled());
        // The board is cleared for level 5 until its first word is drawn.
        assertNull(a.getBoxMapCopy());
        draw(a, 5, words(5).get(0).getWord());
        // One word of level 5 leaves cells hidden.
        assertTrue(hiddenCells(a) > 0);
        finishLevel(a, 5);
        assertEquals(5, PreferenceUtil.getHasPassedLevel(app));
    }

    @Test
    public void everyThirdLevelAsksForARatingAndAReplayKeepsTheHighestPassed() {
        // With level 5 passed, replaying 3 must not lower the record.
        PreferenceUtil.setHasPassedLevel(app, 5);
        DrawWordActivity a = play(3);
        finishLevel(a, 3);
        assertEquals(5, PreferenceUtil.getHasPassedLevel(app));
        // Level 3 shows the rating dialog first, and the pass dialog waits behind it.
        DialogFragment rate = shown(a, "rate");
        assertTrue(rate instanceof CustomerRateDialogFragment);
        assertNull(shown(a, "passLevel"));
        // With this set, starting an intent no activity handles throws ActivityNotFoundException,
        // so the rate click cannot open the store.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(rate, R.id.tv_rate);
        assertEquals("can not connect Google Play", ShadowToast.getTextOfLatestToast());
        // A rating that failed to open is not recorded.
        assertFalse(PreferenceUtil.getHasRated(app));
        idle(1500);
        click(rate, R.id.iv_close);
        // Closing the rating dialog brings up the pass dialog.
        DialogFragment pass = shown(a, "passLevel");
        assertNotNull(pass);
        click(pass, R.id.tv_cancel);
        // Cancel on the pass dialog leaves the screen.
        assertTrue(a.isFinishing());
    }
}
