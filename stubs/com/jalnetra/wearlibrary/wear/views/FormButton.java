// Stand-in for the maker's wear library class FormButton.
package com.jalnetra.wearlibrary.wear.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A form row with an icon and text: tappable (a chip) or, for a disabled value, plain. */
public class FormButton extends LinearLayout {
    public interface OnActionListener {
        /** Asked first on each tap; true: the listener took the tap and the button does nothing. */
        boolean onInterceptDelay();

        void onClick();
    }

    private final TextView label;

    public FormButton(Context context) {
        super(context);
        int pad = ActivityActionDrawer.dp(context, 10);
        setPadding(pad, pad / 2, pad, pad / 2);
        setMinimumHeight(ActivityActionDrawer.dp(context, 44));
        label = ActivityActionDrawer.iconRow(this, 24, 14);
    }

    public void setAction(int icon, String text, OnActionListener listener) {
        set(icon, text, listener);
    }

    public void setValueAction(int icon, String text, OnActionListener listener) {
        set(icon, text, listener);
    }

    public void setDisabledValueAction(int icon, String text) {
        set(icon, text, null);
    }

    private void set(int icon, String text, OnActionListener listener) {
        ((ImageView) getChildAt(0)).setImageResource(icon);
        label.setText(text);
        if (listener == null) {
            setOnClickListener(null);
            setClickable(false);
            setBackground(null);
            return;
        }
        setOnClickListener(v -> {
            if (!listener.onInterceptDelay()) {
                listener.onClick();
            }
        });
        GradientDrawable chip = new GradientDrawable();
        chip.setColor(0xFF2A2B2E);
        chip.setCornerRadius(ActivityActionDrawer.dp(getContext(), 22));
        setBackground(chip);
    }
}
