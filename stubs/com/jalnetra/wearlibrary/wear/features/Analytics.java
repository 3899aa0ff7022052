// Stand-in for the maker's analytics library (watch side): events go nowhere here.
package com.jalnetra.wearlibrary.wear.features;

import android.content.Context;

public final class Analytics {
    public static void logEvent(Context context, String category, String action) {
    }

    public static void logScreenEvent(Context context, String category, String action) {
    }
}
