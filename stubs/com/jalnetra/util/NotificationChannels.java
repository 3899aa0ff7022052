// Stand-in for the maker's utility library: creates the notification channel "other" the apps post to.
package com.jalnetra.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

public final class NotificationChannels {
    public static final String OTHER = "other";

    public static void init(Context context) {
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        if (nm.getNotificationChannel(OTHER) == null) {
            nm.createNotificationChannel(new NotificationChannel(OTHER, "Other", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
