// Stand-in for the maker's watch-phone connection library: no Play services here, does nothing.
package com.jalnetra.wearlibrary.wear.connection;

import android.content.Context;

public final class Connection {
    public static void addApi(Context context) {
    }
}
