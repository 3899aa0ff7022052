// Stand-in for the maker's phone-watch connection library: no Play services here, does nothing.
package com.jalnetra.wearlibrary.phone.connection;

import android.content.Context;

public final class Connection {
    public static void addApi(Context context) {
    }
}
