// Stand-in for the maker's complication store: keeps text and icon per key in SharedPreferences "complications".
package com.jalnetra.wearlibrary.wear.complications;

import android.content.Context;
import android.content.SharedPreferences;

public final class ComplicationsData {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("complications", Context.MODE_PRIVATE);
    }

    public static void setTextAndIcon(Context context, String key, String text, int icon) {
        prefs(context).edit().putString(key + "_text", text).putInt(key + "_icon", icon).apply();
    }

    public static void setIcon(Context context, String key, int icon) {
        prefs(context).edit().putInt(key + "_icon", icon).apply();
    }

    public static String getText(Context context, String key) {
        return prefs(context).getString(key + "_text", null);
    }

    public static int getIcon(Context context, String key) {
        return prefs(context).getInt(key + "_icon", 0);
    }
}
