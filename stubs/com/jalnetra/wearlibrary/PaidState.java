// Stand-in for the maker's licence state: one paid flag for both apps, unpaid unless a test sets it.
package com.jalnetra.wearlibrary;

public final class PaidState {
    public static final int UNPAID = 0, SINGLE = 1, BUNDLE = 2;

    private static int state = UNPAID;

    public static int get() {
        return state;
    }

    /** Only tests call this; nothing in the apps sets the flag. */
    public static void setForTest(int state) {
        PaidState.state = state;
    }
}
