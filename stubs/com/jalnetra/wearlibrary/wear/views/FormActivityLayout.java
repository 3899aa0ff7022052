// Stand-in for the maker's wear library class FormActivityLayout.
package com.jalnetra.wearlibrary.wear.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/** A scrolling column of form views with an action drawer at the bottom. */
public class FormActivityLayout extends FrameLayout {
    private final LinearLayout form;
    private final ActivityActionDrawer drawer;

    public FormActivityLayout(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        ScrollView scroll = new ScrollView(context);
        form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        int pad = ActivityActionDrawer.dp(context, 24);
        form.setPadding(pad, pad, pad, pad * 2);
        scroll.addView(form);
        addView(scroll);
        drawer = new ActivityActionDrawer(context);
        addView(drawer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** Adds a view at the end of the form, taking it from its old parent first. */
    public void appendView(View view) {
        if (view.getParent() instanceof ViewGroup parent) {
            parent.removeView(view);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ActivityActionDrawer.MATCH, ActivityActionDrawer.WRAP);
        params.topMargin = ActivityActionDrawer.dp(getContext(), 4);
        form.addView(view, params);
    }

    public void clearViews() {
        form.removeAllViews();
    }

    public ActivityActionDrawer getDrawer() {
        return drawer;
    }
}
