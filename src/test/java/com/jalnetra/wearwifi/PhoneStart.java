/*
 * Captures the phone app's first screen after setup and an idle. Native graphics mode lets the
 * saved PNG hold real drawing, and idling the main looper lets any work posted during setup finish
 * before the texts are read.
 */
package com.jalnetra.wearwifi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the phone app: PhoneApplication, then PhoneActivity. Prints what the first screen shows
 * and writes it to -Dscreenshot (phone.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneStart {

    @Test
    public void start() throws Exception {
        PhoneActivity activity = Robolectric.buildActivity(PhoneActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("--- " + activity.getClass().getSimpleName() + " shows:\n" + Views.texts(activity));
        Views.savePng(activity, System.getProperty("screenshot", "phone.png"));
    }
}
