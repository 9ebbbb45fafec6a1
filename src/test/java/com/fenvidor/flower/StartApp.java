/*
 * Runs the app as one JUnit test so its screens can be seen without a device. It settles the main
 * looper once, then reports the screen: the map's rows for LevelActivity, or the reward and coin
 * labels for DrawWordActivity. openDialogs feeds both the printed list and the PNG. id turns view
 * names built from slot numbers into resource ids. setUpHost is public because the other tests
 * call it before building any activity.
 */
package com.fenvidor.flower;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): Robolectric hosts the app as Android would, making WordFlowerApplication, then the
 * launcher activity through onResume, or DrawWordActivity on the level that -Dlevel names, as a tap on the map does.
 * Prints what the screen shows and saves it as a PNG under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** The host's part: the media player plays every sound the app ships. */
    public static void setUpHost() {
        // Every source gets a 200 ms duration and a zero preparation delay. Robolectric's player
        // needs such info for each data source before it can prepare and play it.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    @Test
    public void start() throws Exception {
        setUpHost();
        // Set as -Dlevel=N. Integer.parseInt throws NumberFormatException when the value is not a
        // whole number.
        String level = System.getProperty("level");
        Activity activity;
        if (level == null) {
            activity = Robolectric.buildActivity(LevelActivity.class).setup().get();
        } else {
            Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DrawWordActivity.class);
            // This is the same "level" extra a tap on the map puts in its DrawWordActivity intent.
            intent.putExtra("level", Integer.parseInt(level));
            activity = Robolectric.buildActivity(DrawWordActivity.class, intent).setup().get();
        }
        // Runs the tasks already due, so dialogs posted during startup are attached before
        // printing.
        ShadowLooper.idleMainLooper();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        if (activity instanceof LevelActivity) {
            printLevelMap(activity);
        } else {
            System.out.println(((TextView) activity.findViewById(R.id.tv_reward_coin)).getText()
                    + ", coins " + ((TextView) activity.findViewById(R.id.tv_coins)).getText());
        }
        for (DialogFragment dialog : openDialogs(activity)) {
            System.out.println("Dialog open: " + dialog.getClass().getSimpleName());
        }
        // For example -Dlevel=7 writes target/screen-level-7.png, and no property gives
        // target/screen.png. The target directory must already exist for FileOutputStream to open
        // the file.
        String file = "target/screen" + (level == null ? "" : "-level-" + level) + ".png";
        savePng(activity, file);
        System.out.println("Saved " + file);
    }

    private static void printLevelMap(Activity activity) {
        System.out.println("Coins: " + ((TextView) activity.findViewById(R.id.tv_user_coins)).getText());
        RecyclerView rows = activity.findViewById(R.id.rv_level);
        int count = rows.getAdapter().getItemCount();
        System.out.println("Rows: " + count);
        for (int row = 0; row < count; row++) {
            RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(row);
            StringBuilder line = new StringBuilder("Row " + row + ":");
            for (int slot = 1; slot <= 8; slot++) {
                // Rows hold 8 levels numbered from 1, so row 1 slot 3 is level 11.
                int levelNum = row * 8 + slot;
                line.append(' ').append(levelNum).append('=');
                // findViewHolderForAdapterPosition gives null for rows not laid out, so all 8 of
                // that row's levels print as off-screen.
                if (holder == null) {
                    line.append("off-screen");
                    continue;
                }
                View current = holder.itemView.findViewById(id("lav_red_scale" + slot));
                // The fourth flower's view is named iv41, not iv4.
                View flower = holder.itemView.findViewById(id(slot == 4 ? "iv41" : "iv" + slot));
                // A visible red pulse marks the current level. Otherwise a clickable flower counts
                // as passed and an unclickable one as locked.
                line.append(current.getVisibility() == View.VISIBLE ? "current"
                        : flower.isClickable() ? "passed" : "locked");
            }
            System.out.println(line);
        }
    }

    private static List<DialogFragment> openDialogs(Activity activity) {
        List<DialogFragment> open = new ArrayList<>();
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // A dialog fragment counts as open only when its Dialog exists and is showing.
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                open.add((DialogFragment) fragment);
            }
        }
        return open;
    }

    private static int id(String name) {
        return org.robolectric.RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", "com.fenvidor.flower");
    }

    /** Draws the activity's window and, centred on it, each open dialog's window. */
    private static void savePng(Activity activity, String file) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. The NATIVE graphics mode makes draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        for (DialogFragment fragment : openDialogs(activity)) {
            View dialog = fragment.getDialog().getWindow().getDecorView();
            // Before each dialog, everything drawn so far is dimmed with black at alpha 120 of
            // 255. save/restore drops the centring translation before the next dialog.
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            canvas.save();
            canvas.translate((bitmap.getWidth() - dialog.getWidth()) / 2f, (bitmap.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
