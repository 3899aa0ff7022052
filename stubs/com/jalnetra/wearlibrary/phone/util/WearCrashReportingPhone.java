// Stand-in for the maker's crash reporting library (phone side): does nothing here.
package com.jalnetra.wearlibrary.phone.util;

import android.content.Context;

public final class WearCrashReportingPhone {
    public static void init(Context context) {
    }
}
