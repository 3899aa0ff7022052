// Stand-in for the maker's rating reminder library: no store to rate in here, does nothing.
package com.jalnetra.wearlibrary.wear.util;

import android.content.Context;

public final class RateNotification {
    public static void init(Context context, int id, int icon, int appName) {
    }

    public static void mayShowRateNotification(Context context, String location) {
    }
}
