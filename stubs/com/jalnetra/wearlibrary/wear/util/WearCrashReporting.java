// Stand-in for the maker's crash reporting library (watch side): does nothing here.
package com.jalnetra.wearlibrary.wear.util;

import android.content.Context;

public final class WearCrashReporting {
    public static void init(Context context) {
    }
}
