// Stand-in for the maker's billing library (watch side): no store here, does nothing.
package com.jalnetra.wearlibrary.wear.marketing;

import android.content.Context;

public final class WearInAppShop {
    public static void init(Context context, int icon, int appName) {
    }
}
