// Stand-in for the maker's analytics library (phone side): does nothing here.
package com.jalnetra.wearlibrary.phone.googleservices;

import android.content.Context;

public final class GoogleAnalyticsService {
    public static void init(Context context, String trackingId) {
    }
}
