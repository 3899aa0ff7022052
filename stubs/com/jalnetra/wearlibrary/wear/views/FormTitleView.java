// Stand-in for the maker's wear library class FormTitleView.
package com.jalnetra.wearlibrary.wear.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Form header: a tinted icon, the title and an optional subtitle, centred. */
public class FormTitleView extends LinearLayout {
    private final ImageView icon;
    private final TextView title;
    private final TextView subtitle;

    public FormTitleView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        icon = new ImageView(context);
        addView(icon, ActivityActionDrawer.dp(context, 36), ActivityActionDrawer.dp(context, 36));
        title = ActivityActionDrawer.text(context, Color.WHITE, 18);
        title.setGravity(Gravity.CENTER);
        addView(title);
        subtitle = ActivityActionDrawer.text(context, 0xFFB0B0B0, 13);
        subtitle.setGravity(Gravity.CENTER);
        addView(subtitle);
    }

    /** The icon is tinted with iconColor; a null subtitle is hidden. */
    public void setTitle(String title, int icon, int iconColor, String subtitle) {
        this.icon.setImageResource(icon);
        this.icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        this.title.setText(title);
        this.subtitle.setText(subtitle);
        this.subtitle.setVisibility(subtitle == null ? GONE : VISIBLE);
    }
}
