// Stand-in for the maker's billing library (phone side): sells nothing, keeps what it is given, reads the paid flag.
package com.jalnetra.wearlibrary.phone.marketing;

import android.app.PendingIntent;
import android.content.Context;

import com.jalnetra.wearlibrary.PaidState;

public final class InAppShop {
    private static int icon;
    private static int appName;
    private static PendingIntent notificationIntent;

    public static void init(Context context, int icon, int appName, PendingIntent notificationIntent) {
        InAppShop.icon = icon;
        InAppShop.appName = appName;
        InAppShop.notificationIntent = notificationIntent;
    }

    public static PendingIntent getNotificationIntent() {
        return notificationIntent;
    }

    public static boolean isFullVersion() {
        return PaidState.get() != PaidState.UNPAID;
    }

    public static boolean isSingleFullVersion() {
        return PaidState.get() == PaidState.SINGLE;
    }
}
