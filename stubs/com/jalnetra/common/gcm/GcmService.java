// Stand-in for the maker's push library: no push service here, so nothing is ever received.
package com.jalnetra.common.gcm;

import android.content.Context;

public final class GcmService {
    public static void init(Context context, ShowNotificationActionCallback callback) {
    }
}
