// Stand-in for the maker's "what's new" dialog; its cross promotion (advertising) is left out.
package com.jalnetra.wearlibrary.phone.marketing;

import android.app.Activity;
import android.app.AlertDialog;

public final class WhatsNewDialog {
    public static void show(Activity activity) {
        String version = WhatsNewNotification.versionName(WhatsNewNotification.packageInfo(activity));
        new AlertDialog.Builder(activity)
                .setTitle("What's new")
                .setMessage("You are using version " + version + ".")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void showCrossPromoOnce(Activity activity, Runnable callback) {
        callback.run();
    }
}
