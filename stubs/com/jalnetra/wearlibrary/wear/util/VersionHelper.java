// Stand-in for the maker's version helper: Wear 2 runs on API 25 and up.
package com.jalnetra.wearlibrary.wear.util;

import android.content.Context;
import android.os.Build;

public final class VersionHelper {
    public static boolean isAndroidWear2(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
    }
}
