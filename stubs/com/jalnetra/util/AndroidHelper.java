// Stand-in for the maker's utility library: reads colours from the context's theme.
package com.jalnetra.util;

import android.content.Context;
import android.util.TypedValue;

public final class AndroidHelper {
    /** The colour the theme gives attr; 0 when the theme has none. */
    public static int getThemeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return value.resourceId != 0 ? context.getColor(value.resourceId) : 0;
    }
}
