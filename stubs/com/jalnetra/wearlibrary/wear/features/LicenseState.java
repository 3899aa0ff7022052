// Stand-in for the maker's licence check (watch side): reads the shared paid flag.
package com.jalnetra.wearlibrary.wear.features;

import android.content.Context;

import com.jalnetra.wearlibrary.PaidState;

public final class LicenseState {
    public static boolean isFullVersion(Context context) {
        return PaidState.get() != PaidState.UNPAID;
    }
}
