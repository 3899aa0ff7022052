// Stand-in for the maker's wear library class ConfirmAnimation.
package com.jalnetra.wearlibrary.wear.util;

import android.app.Activity;
import android.widget.Toast;

public class ConfirmAnimation {
    /** Tells the user to continue on the phone (shown as a Toast). */
    public static void showOpenOnPhone(Activity activity, int message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
