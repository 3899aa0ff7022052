/*
 * Draws the radar with native graphics into a bitmap to check that a 5 GHz result is not drawn and
 * a 2.4 GHz result appears at its channel's angle. It also checks that the resumed activity starts
 * one scan per second and stops when paused. Each scan is counted through a receiver for
 * SCAN_RESULTS_AVAILABLE_ACTION registered on the activity.
 */
package com.jalnetra.wearwifi;

import static org.junit.Assert.*;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowScanResult;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WifiRadarActivityTest {
    private int scans;

    @Test
    public void rescansWhileShownAndDraws24GhzByChannel() {
        var radar = Robolectric.buildActivity(WifiRadarActivity.class).setup();
        var wifi = shadowOf(radar.get().getSystemService(WifiManager.class));
        radar.get().registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) {
                scans++;
            }
        }, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        View view = radar.get().findViewById(android.R.id.content);
        var empty = draw(view);

        // After a second with only a 5180 MHz result, the drawing must equal the empty one, so 5
        // GHz networks are left off.
        wifi.setScanResults(List.of(ShadowScanResult.newInstance("Fast", "b", "", -40, 5180)));
        idleMainLooper(1, SECONDS);
        assertTrue(draw(view).sameAs(empty));

        wifi.setScanResults(List.of(ShadowScanResult.newInstance("Near", "a", "", -40, 2412)));
        scans = 0;
        // Three seconds must give exactly three scans, that is one per second.
        idleMainLooper(3, SECONDS);
        assertEquals(3, scans);
        // With 13 channels, channel 1 sits one thirteenth of a turn from the top; integer division
        // makes that 27 degrees. The sampled point is on the edge at that angle, using half the
        // width as the radius on both axes, and the strong -40 dBm signal is expected to draw
        // green rather than red there.
        double angle = Math.toRadians(360 / 13), half = view.getWidth() / 2;
        int pixel = draw(view).getPixel((int) (half + Math.sin(angle) * half), (int) (view.getHeight() / 2 - Math.cos(angle) * half));
        assertTrue(Color.green(pixel) > Color.red(pixel));

        // Once paused, the scan count must stay at 3.
        radar.pause();
        idleMainLooper(3, SECONDS);
        assertEquals(3, scans);
    }

    private static Bitmap draw(View view) {
        var bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
