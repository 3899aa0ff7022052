// Stand-in for the maker's wear library class WearIntents.
package com.jalnetra.wearlibrary.wear.features;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class WearIntents {
    /** Opens the URL (ACTION_VIEW); the result comes back with requestCode. */
    public static void openSignInURL(Activity activity, int requestCode, String url) {
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(url))), requestCode);
    }
}
