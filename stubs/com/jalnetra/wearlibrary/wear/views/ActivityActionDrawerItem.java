// Stand-in for the maker's wear library class ActivityActionDrawerItem.
package com.jalnetra.wearlibrary.wear.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One drawer action (icon and text); the item itself is the clickable view. */
public class ActivityActionDrawerItem extends LinearLayout {
    public interface OnActionListener {
        /** Asked first on each tap; true: the listener took the tap and the item does nothing. */
        boolean onInterceptDelay();

        void onClick();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView label;
    private CharSequence text;
    private CharSequence delayText;
    private OnActionListener listener;
    private Runnable pending;

    public ActivityActionDrawerItem(Context context) {
        super(context);
        setMinimumHeight(ActivityActionDrawer.dp(context, 40));
        label = ActivityActionDrawer.iconRow(this, 24, 15);
        setGravity(Gravity.CENTER);
        setOnClickListener(v -> tap());
    }

    public void setAction(int icon, int text, OnActionListener listener) {
        set(icon, getContext().getText(text), null, listener);
    }

    /** A tap shows delayText for 2 s, then onClick() runs; a tap meanwhile cancels. */
    public void setDelayedAction(int icon, int text, int delayText, OnActionListener listener) {
        set(icon, getContext().getText(text), getContext().getText(delayText), listener);
    }

    void set(int icon, CharSequence text, CharSequence delayText, OnActionListener listener) {
        cancelDelay();
        ((ImageView) getChildAt(0)).setImageResource(icon);
        this.text = text;
        this.delayText = delayText;
        this.listener = listener;
        label.setText(text);
    }

    void cancelDelay() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
            label.setText(text);
        }
    }

    private void tap() {
        OnActionListener l = listener;
        if (l == null || l.onInterceptDelay()) {
            return;
        }
        if (delayText == null) {
            l.onClick();
        } else if (pending != null) {
            cancelDelay();
        } else {
            label.setText(delayText);
            pending = () -> {
                pending = null;
                label.setText(text);
                l.onClick();
            };
            handler.postDelayed(pending, 2000);
        }
    }
}
