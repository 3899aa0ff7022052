// Stand-in for the maker's upgrade notice: after an upgrade posts "What's new in version X" once.
package com.jalnetra.wearlibrary.phone.marketing;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jalnetra.util.NotificationChannels;

public final class WhatsNewNotification {
    public static void init(Context context, int id, int icon, int appName, PendingIntent intent) {
        PackageInfo info = packageInfo(context);
        long installed = info.getLongVersionCode();
        SharedPreferences prefs = context.getSharedPreferences("whats_new", Context.MODE_PRIVATE);
        if (prefs.contains("version_code") && prefs.getLong("version_code", 0) != installed) {
            NotificationChannels.init(context);
            Notification notification = new Notification.Builder(context, NotificationChannels.OTHER)
                    .setSmallIcon(icon)
                    .setContentTitle(context.getString(appName))
                    .setContentText("What's new in version " + versionName(info))
                    .setContentIntent(intent)
                    .setAutoCancel(true)
                    .build();
            context.getSystemService(NotificationManager.class).notify(id, notification);
        }
        prefs.edit().putLong("version_code", installed).apply();
    }

    static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The version name, or the version code when the manifest gives no name. */
    static String versionName(PackageInfo info) {
        return info.versionName != null ? info.versionName : String.valueOf(info.getLongVersionCode());
    }
}
