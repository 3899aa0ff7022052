// Stand-in for the instrumentation runtime: no collector runs here, so every hook does nothing.
package com.probelytics.runtime;

import android.app.Notification;
import android.app.NotificationManager;

public final class RT {
    public static void onClassInit(Class<?> clazz) {
    }

    public static void onEnter(long method, Object self) {
    }

    public static void onThrow(Throwable t, long method, Object self) {
    }

    public static void on_notify(NotificationManager manager, int id, Notification notification) {
    }
}
