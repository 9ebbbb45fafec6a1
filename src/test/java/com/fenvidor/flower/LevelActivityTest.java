/*
 * Drives the level map screen under Robolectric with real drawing. Each test builds LevelActivity,
 * advances the paused main looper by fixed amounts, then checks views, stored preferences and
 * started intents. open, shown, click, tap, rows and music wrap those steps, and shown returns a
 * fragment only while its dialog is actually on screen. setUp must run before any activity is
 * built, so that every sound source gets media info and Lottie work runs inline. Preferences
 * written before open() decide what the map shows.
 */
package com.fenvidor.flower;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieTask;
import com.fenvidor.flower.util.PreferenceUtil;
import com.google.firebase.FirebaseApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelActivityTest {
    private Context app;

    @Before
    public void setUp() {
        StartApp.setUpHost();
        // With a direct Runnable::run executor, Lottie loads compositions on the calling thread.
        // Looper idling could not wait for work handed to a background pool.
        LottieTask.EXECUTOR = Runnable::run;
        app = RuntimeEnvironment.getApplication();
    }

    private static void idle(long ms) {
        // The paused main looper runs posted work only when told to. idleFor also moves the shared
        // clock forward by ms, so callbacks due within that span run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static LevelActivity open() {
        LevelActivity a = Robolectric.buildActivity(LevelActivity.class).setup().get();
        // 100 ms lets work posted with short delays during creation run before the test looks at
        // the screen.
        idle(100);
        return a;
    }

    private static DialogFragment shown(LevelActivity a, String tag) {
        // idle(0) runs only tasks already due, so a dialog committed by a click that just ended is
        // attached before the lookup. Returns null when the fragment is absent, has no Dialog yet,
        // or its dialog is no longer showing.
        idle(0);
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.getDialog() != null && f.getDialog().isShowing() ? f : null;
    }

    /** Clicks and waits out the click sound that BaseClickListener plays first. */
    private static void click(View v) {
        v.performClick();
        idle(300);
    }

    private static View in(DialogFragment f, int id) {
        return f.requireView().findViewById(id);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** A finger's tap: down and up on the view, as the touch system delivers them. */
    private static void tap(View v) {
        // dispatchTouchEvent sends the pair through the view's touch listeners and onTouchEvent,
        // unlike performClick. The point (2,2) lies near the view's top-left corner.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 2, 2, 0));
        idle(300);
    }

    private static int rows(LevelActivity a) {
        // Each adapter item is one row of the level map.
        return ((RecyclerView) a.findViewById(R.id.rv_level)).getAdapter().getItemCount();
    }

    private static MediaPlayer music(LevelActivity a) throws Exception {
        // backMusic is private, so reflection reads whatever player the activity holds at the
        // moment of the call. The settings test relies on this to see a new instance replace a
        // released one.
        Field f = LevelActivity.class.getDeclaredField("backMusic");
        f.setAccessible(true);
        return (MediaPlayer) f.get(a);
    }

    @Test
    public void startCopiesTheDatabaseAndOpensTheLauncherLevelMap() {
        // No activity has been built yet, so the copied database with at least 24 levels and the
        // Firebase instance must come from the application's own startup.
        assertTrue(app.getDatabasePath("word_database.db").isFile());
        assertTrue(((WordFlowerApplication) app).getDaoSession().getGameLevelDao().count() >= 24);
        assertNotNull(FirebaseApp.getInstance());
        // The launch intent comes from the merged manifest, so this proves LevelActivity is the
        // launcher entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LevelActivity.class.getName(), launch.getComponent().getClassName());
        LevelActivity a = Robolectric.buildActivity(LevelActivity.class, launch).setup().get();
        // Robolectric starts each test with empty preferences, and that fresh state shows 360
        // coins and 2 rows.
        assertEquals("360", text(a.findViewById(R.id.tv_user_coins)));
        assertEquals(2, rows(a));
    }

    @Test
    public void levelMapShowsPassedCurrentAndLockedFlowersAndOpensLevels() throws Exception {
        // With 5 levels passed, 6 is current: slots 1 to 5 show numbers, 6 shows the red pulse,
        // and 7 onward show no number and start nothing when tapped.
        PreferenceUtil.setHasPassedLevel(app, 5);
        LevelActivity a = open();
        RecyclerView rv = a.findViewById(R.id.rv_level);
        View row0 = rv.findViewHolderForAdapterPosition(0).itemView;
        View row1 = rv.findViewHolderForAdapterPosition(1).itemView;
        // Row 0 sits lower on screen than row 1, so the map runs bottom-up with level 1 at the
        // bottom.
        assertTrue(row0.getTop() > row1.getTop());
        assertEquals("5", text(row0.findViewById(R.id.tv_level5)));
        assertEquals(View.VISIBLE, row0.findViewById(R.id.lav_red_scale6).getVisibility());
        assertEquals("", text(row0.findViewById(R.id.tv_level7)));
        tap(row0.findViewById(R.id.iv7));
        // Row 1 slot 1 is level 9 (8 levels per row). Neither this tap nor the one on locked level
        // 7 may start an activity.
        tap(row1.findViewById(R.id.iv1));
        assertNull(shadowOf(a).getNextStartedActivity());
        // A passed level opens DrawWordActivity with its number in the "level" extra. The current
        // level opens the same way, through its animation view.
        tap(row0.findViewById(R.id.iv3));
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(DrawWordActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("level", 0));
        tap(row0.findViewById(R.id.lav_red_scale6));
        assertEquals(6, shadowOf(a).getNextStartedActivity().getIntExtra("level", 0));
        // The count after three full rebinds may not exceed the count before. It holds only if
        // replacing a row's views also cancels that row's ripple timers.
        long timers = timerThreads();
        for (int i = 0; i < 3; i++) {
            rv.getAdapter().notifyDataSetChanged();
            idle(100);
        }
        assertTrue(timerThreads() <= timers);
    }

    /** The ripple timers' threads alive, once those just cancelled have ended. */
    private static long timerThreads() throws InterruptedException {
        // A cancelled java.util.Timer's thread ends on its own schedule, so the sleep gives it
        // time to finish. The JDK names default timer threads "Timer-" plus a number, which the
        // filter relies on.
        Thread.sleep(200);
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void loadsEightMoreLevelsWhenThePlayerIsWithinThreeOfTheLoadedCount() {
        // With 12 passed, 16 levels (two rows of 8) are loaded and 16 - 12 = 4 is not within
        // three. Passing 13 gives 16 - 13 = 3, so the next resume loads 8 more: 24 levels, 3 rows.
        PreferenceUtil.setHasPassedLevel(app, 12);
        ActivityController<LevelActivity> map = Robolectric.buildActivity(LevelActivity.class).setup();
        assertEquals(2, rows(map.get()));
        assertEquals(16, PreferenceUtil.getLastLoadLevelSum(app));
        PreferenceUtil.setHasPassedLevel(app, 13);
        // The load check runs on resume, so a pause/resume cycle of the same activity is enough.
        map.pause().resume();
        assertEquals(3, rows(map.get()));
        assertEquals(24, PreferenceUtil.getLastLoadLevelSum(app));
        idle(100);
        RecyclerView rv = map.get().findViewById(R.id.rv_level);
        View lock = map.get().findViewById(R.id.iv_lock);
        // Scrolling 2000 px one way hides the lock view and scrolling back shows it. After 800 ms
        // of looper time it hides again without any input.
        rv.scrollBy(0, 2000);
        assertEquals(View.GONE, lock.getVisibility());
        rv.scrollBy(0, -2000);
        assertEquals(View.VISIBLE, lock.getVisibility());
        idle(800);
        assertEquals(View.GONE, lock.getVisibility());
    }

    @Test
    public void dailyGiftOnFirstOpeningOfTheDayAddsCoinsOnce() {
        LevelActivity a = open();
        View gift = a.findViewById(R.id.iv_gift);
        TextView balance = a.findViewById(R.id.tv_user_coins);
        // On the first open of a day the "daily" dialog appears by itself, and cancelling it must
        // leave the balance at 360.
        click(in(shown(a, "daily"), R.id.tv_cancel));
        assertNull(shown(a, "daily"));
        assertEquals(360, PreferenceUtil.getUserCoins(app));
        click(gift);
        // The gift icon reopens "daily". Its green choice adds 50, 150 or 250 coins, follows with
        // the "blue" dialog and updates the shown balance.
        click(in(shown(a, "daily"), R.id.iv_green));
        long added = PreferenceUtil.getUserCoins(app) - 360;
        assertTrue(added == 50 || added == 150 || added == 250);
        assertNotNull(shown(a, "blue"));
        assertEquals(String.valueOf(360 + added), balance.getText().toString());
        // Once the day's gift is claimed, the icon shows "tomorrow" instead. A freshly built
        // activity also skips "daily", so the claim is stored, not held in the activity.
        click(gift);
        assertNotNull(shown(a, "tomorrow"));
        assertNull(shown(a, "daily"));
        assertNull(shown(open(), "daily"));
    }

    @Test
    public void settingsStoreMusicAndSoundAndReachTheStoreAndMail() throws Exception {
        // Storing the open time as now means the day's first opening has passed, so "daily" does
        // not appear on top of settings.
        PreferenceUtil.setLastOpenTime(app, System.currentTimeMillis());
        LevelActivity a = open();
        MediaPlayer music = music(a);
        assertTrue(music.isPlaying());
        a.findViewById(R.id.iv_setting).performClick();
        DialogFragment settings = shown(a, "rewardPassDialogFragment");
        // Turning music off stores the flag, shows "OFF" and releases the player, which
        // Robolectric reports as State.END.
        click(in(settings, R.id.ll_bgm));
        assertFalse(PreferenceUtil.getPlayBgm(app));
        assertEquals("OFF", text(in(settings, R.id.tv_bgm)));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
        // Turning music back on builds a new player, since a released one cannot be restarted.
        click(in(settings, R.id.ll_bgm));
        assertTrue(PreferenceUtil.getPlayBgm(app));
        assertNotSame(music, music(a));
        assertTrue(music(a).isPlaying());
        click(in(settings, R.id.ll_sound));
        assertFalse(PreferenceUtil.getPlaySound(app));
        assertEquals("OFF", text(in(settings, R.id.tv_sound)));
        // While nothing resolves the market URI, the rate option shows a toast instead of starting
        // an activity.
        click(in(settings, R.id.ll_rate));
        assertEquals("can not connect Google Play", ShadowToast.getTextOfLatestToast());
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "com.android.vending";
        handler.activityInfo.name = "Store";
        // Registering a handler for this exact intent makes it resolvable, so the second tap
        // starts it with the same data URI.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(store, handler);
        click(in(settings, R.id.ll_rate));
        assertEquals(store.getData(), shadowOf(a).getNextStartedActivity().getData());
        // checkActivities(true) makes startActivity throw for intents with no registered handler.
        // The feedback option must answer with a toast and keep the settings dialog added.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(in(settings, R.id.ll_feedback));
        assertEquals("no mail app found", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isAdded());
        Intent mailTo = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        // Once mailto resolves, feedback starts an ACTION_SENDTO whose URI has the mailto scheme.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(mailTo, handler);
        click(in(settings, R.id.ll_feedback));
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }
}
