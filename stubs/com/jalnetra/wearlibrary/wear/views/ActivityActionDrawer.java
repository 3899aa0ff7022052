// Stand-in for the maker's wear library class ActivityActionDrawer.
package com.jalnetra.wearlibrary.wear.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Action drawer at the bottom of a screen: hidden while it has no actions, else collapsed to a
 * handle. Tapping the handle toggles the action list; peekActionMenu() opens it.
 */
public class ActivityActionDrawer extends LinearLayout {
    static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;
    static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;
    private final ScrollView scroll;
    private final LinearLayout items;

    public ActivityActionDrawer(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xF0202124);
        setVisibility(GONE);
        TextView handle = text(context, Color.GRAY, 14);
        handle.setText("\u2022 \u2022 \u2022");
        handle.setGravity(Gravity.CENTER);
        addView(handle, MATCH, dp(context, 22));
        scroll = new ScrollView(context);
        scroll.setVisibility(GONE);
        items = new LinearLayout(context);
        items.setOrientation(VERTICAL);
        items.setPadding(0, 0, 0, dp(context, 12));
        scroll.addView(items);
        addView(scroll, MATCH, WRAP);
        handle.setOnClickListener(v -> scroll.setVisibility(scroll.getVisibility() == VISIBLE ? GONE : VISIBLE));
    }

    public ActivityActionDrawerItem addAction() {
        ActivityActionDrawerItem item = new ActivityActionDrawerItem(getContext());
        items.addView(item, MATCH, WRAP);
        setVisibility(VISIBLE);
        return item;
    }

    /** Removes all actions (cancelling pending delayed ones) and hides the drawer. */
    public void clearActions() {
        for (int i = 0; i < items.getChildCount(); i++) {
            ((ActivityActionDrawerItem) items.getChildAt(i)).cancelDelay();
        }
        items.removeAllViews();
        setVisibility(GONE);
    }

    public void peekActionMenu() {
        scroll.setVisibility(VISIBLE);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // An open drawer covers at most half the screen; its list scrolls.
        if (MeasureSpec.getMode(heightSpec) != MeasureSpec.UNSPECIFIED) {
            heightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightSpec) / 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    public static int dp(Context context, float value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    static TextView text(Context context, int color, float sp) {
        TextView view = new TextView(context);
        view.setTextColor(color);
        view.setTextSize(sp);
        return view;
    }

    /** A row of an icon (sizeDp square) and a white text, added to row; returns the text. */
    public static TextView iconRow(LinearLayout row, int sizeDp, float sp) {
        Context context = row.getContext();
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(new ImageView(context), dp(context, sizeDp), dp(context, sizeDp));
        TextView label = text(context, Color.WHITE, sp);
        label.setPadding(dp(context, 10), 0, 0, 0);
        row.addView(label);
        return label;
    }
}
