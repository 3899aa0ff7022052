/*
 * Test utilities walk an activity's view tree from its decor view. all collects the shown views of
 * one type, texts and withText build on it to read or find labels, click taps whatever withText
 * finds, idle moves the main looper's clock on, and savePng draws the laid-out tree into a bitmap.
 * A view only counts when isShown is true, so gone views and views under a hidden parent are
 * ignored everywhere.
 */
package com.jalnetra.wearwifi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Finds, reads and draws the views of a screen, for the tests and the two starts. */
class Views {

    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        // The walk is depth-first with each parent before its children, and the root is included.
        // Children of a view that is not shown are still visited, but isShown is false for them as
        // well.
        if (type.isInstance(view) && view.isShown()) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, found);
            }
        }
    }

    /** Every text shown on the screen, one a line. */
    static String texts(Activity activity) {
        StringBuilder text = new StringBuilder();
        for (TextView view : all(activity.getWindow().getDecorView(), TextView.class)) {
            // Empty texts are skipped and line breaks inside a text become spaces, so each line of
            // the result comes from one view. Example: one view holding "Zed\nConnected" gives the
            // line "Zed Connected".
            if (view.getText().length() > 0) {
                text.append(view.getText().toString().replace('\n', ' ')).append('\n');
            }
        }
        return text.toString();
    }

    /** The first shown view whose text starts with the given text, or the clickable view around it. */
    static View withText(Activity activity, String start) {
        for (TextView view : all(activity.getWindow().getDecorView(), TextView.class)) {
            if (view.getText().toString().startsWith(start)) {
                View clickable = view;
                // Climbs the parents until one is clickable. If none is, the text view itself is
                // returned so performClick still has a target. When no text matches, the error
                // message lists every shown text.
                while (!clickable.isClickable() && clickable.getParent() instanceof View) {
                    clickable = (View) clickable.getParent();
                }
                return clickable.isClickable() ? clickable : view;
            }
        }
        throw new AssertionError("no view shows \"" + start + "\" in:\n" + texts(activity));
    }

    static void click(Activity activity, String text) {
        withText(activity, text).performClick();
    }

    /** Runs what the main looper has due within the given seconds. */
    static void idle(int seconds) {
        // Moves the looper's clock on by that many seconds; 0 runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static void savePng(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out: its width and height give the bitmap size, and
        // Bitmap.createBitmap throws when either is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
