// Stand-in for the maker's companion app screen: title, icon, screenshots, a floating button and simple dialogs.
package com.jalnetra.wearlibrary.phone.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetra.wearlibrary.phone.marketing.InAppShop;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public abstract class CompanionAppActivityBase extends Activity {
    public static final String COMMUNITY_URL = "https://example.com/community";

    private FrameLayout root;
    /** The third argument of setContent, kept as given (its meaning is unknown here). */
    protected int contentArgument;

    private FrameLayout root() {
        if (root == null) {
            root = new FrameLayout(this);
            setContentView(root);
        }
        return root;
    }

    public void setContent(int title, int icon, int unknown, int[] screenshots) {
        contentArgument = unknown;
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        ImageView iconView = new ImageView(this);
        iconView.setImageResource(icon);
        column.addView(iconView);
        TextView titleView = new TextView(this);
        titleView.setText(getString(title));
        column.addView(titleView);
        LinearLayout row = new LinearLayout(this);
        for (int screenshot : screenshots) {
            ImageView shot = new ImageView(this);
            shot.setImageResource(screenshot);
            row.addView(shot);
        }
        HorizontalScrollView scroller = new HorizontalScrollView(this);
        scroller.addView(row);
        column.addView(scroller);
        root().addView(column, 0);
    }

    public void addFloatingButton(int icon, View.OnClickListener listener) {
        ImageButton button = new ImageButton(this);
        button.setImageResource(icon);
        button.setOnClickListener(listener);
        int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
        root().addView(button, new FrameLayout.LayoutParams(wrap, wrap, Gravity.BOTTOM | Gravity.END));
    }

    public boolean isFullVersion() {
        return InAppShop.isFullVersion();
    }

    public boolean isSingleFullVersion() {
        return InAppShop.isSingleFullVersion();
    }

    public void showShop(String location) {
        ShopDialog.show(this, "full version", location);
    }

    public void showShopFromFullVersionButton() {
        ShopDialog.show(this, "full version", "full_version_button");
    }

    public void showShopFromBundleButton() {
        ShopDialog.show(this, "bundle", "bundle_button");
    }

    public void showAboutDialog(String asset) {
        String html;
        try (InputStream in = getAssets().open(asset)) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            html = "";
        }
        new AlertDialog.Builder(this)
                .setMessage(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void showGPlusCommunity() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(COMMUNITY_URL)));
        } catch (ActivityNotFoundException e) {
            // No browser: nothing to open.
        }
    }
}
