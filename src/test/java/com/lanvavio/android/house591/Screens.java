package com.lanvavio.android.house591;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Shadows;

/**
 * Test helpers: what a screen shows (its title and the texts of its visible views), and waiting for work
 * that runs on other threads (network, AsyncTask, Rx) while the main looper runs what they post back.
 */
public final class Screens {

    private Screens() {
    }

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    public static List<String> print(Activity activity) {
        List<String> texts = texts(activity.getWindow().getDecorView());
        System.out.println("[" + activity.getClass().getSimpleName() + "] " + activity.getTitle() + " :: " + texts);
        return texts;
    }

    /** Every wait for work on other threads gets at least this long (s), so that a busy machine fails none. */
    public static final int LIMIT = 120;

    /** Runs the main looper (and its delayed messages) until the condition holds; fails after the timeout (LIMIT s at least). */
    public static void until(BooleanSupplier condition, int seconds) {
        seconds = Math.max(seconds, LIMIT);
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + seconds + " s");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The texts of the activity's screen, after the main looper has run what is due. */
    public static List<String> shown(Activity activity) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
