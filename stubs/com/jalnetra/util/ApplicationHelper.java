// Stand-in for the maker's utility library: tells the app's main process from its other processes.
package com.jalnetra.util;

import android.app.Application;
import android.content.Context;

public final class ApplicationHelper {
    /** True outside the main process (named after the package unless the manifest names another). */
    public static boolean isRunningOnSubProcess(Context context) {
        String current = Application.getProcessName();
        String main = context.getApplicationInfo().processName;
        if (main == null) {
            main = context.getPackageName();
        }
        return current != null && !current.equals(main);
    }
}
