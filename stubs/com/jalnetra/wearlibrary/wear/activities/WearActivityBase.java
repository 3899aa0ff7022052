// Stand-in for the maker's wear library class WearActivityBase.
package com.jalnetra.wearlibrary.wear.activities;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;

import com.jalnetra.wearlibrary.wear.views.ActivityActionDrawer;
import com.jalnetra.wearlibrary.wear.views.FormActivityLayout;
import com.jalnetra.wearlibrary.wear.views.SearchableListActivityLayout;

import java.util.ArrayList;
import java.util.List;

/** Base of the watch screens: remembers the content layout to reach its action drawer. */
public class WearActivityBase extends Activity {
    private View content;

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        content = view;
    }

    /** The drawer of a FormActivityLayout or SearchableListActivityLayout content, else null. */
    public ActivityActionDrawer getDrawer() {
        if (content instanceof FormActivityLayout form) {
            return form.getDrawer();
        }
        if (content instanceof SearchableListActivityLayout<?> list) {
            return list.getDrawer();
        }
        return null;
    }

    /** Requests the given permissions that are not granted yet. */
    public void checkPermissions(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            requestPermissions(missing.toArray(new String[0]), 0);
        }
    }

    /** "title\ntext" with the title in bold. */
    public CharSequence makeLabel(String title, String text) {
        SpannableString label = new SpannableString(title + "\n" + text);
        label.setSpan(new StyleSpan(Typeface.BOLD), 0, String.valueOf(title).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return label;
    }
}
