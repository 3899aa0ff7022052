// Stand-in for the maker's analytics library (watch side): does nothing here.
package com.jalnetra.wearlibrary.wear.util;

import android.content.Context;

public final class GoogleAnalyticsService {
    public static void init(Context context, String trackingId) {
    }
}
