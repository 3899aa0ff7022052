/*
 * Sets up the device before the activity exists: Wi-Fi is turned on, location mode is set to high
 * accuracy, and the shadow manager's scan results come from a text file. Only then is WearActivity
 * set up and the looper idled, so the first screen is built from that state. Without -Dnetworks
 * the scan list is empty.
 */
package com.jalnetra.wearwifi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the watch app: WearApplication, then WearActivity on a device with Wi-Fi on that reports
 * the networks of the file named by -Dnetworks (one a line: SSID,BSSID,capabilities,level dBm,frequency MHz).
 * Prints what the first screen shows and writes it to -Dscreenshot (watch.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w192dp-h192dp-xhdpi")
public class WatchStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        // Location mode is set before the activity starts, so its setup already finds it.
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        shadowOf(wifiManager).setScanResults(readNetworks(System.getProperty("networks")));

        WearActivity activity = Robolectric.buildActivity(WearActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("--- " + activity.getClass().getSimpleName() + " shows:\n" + Views.texts(activity));
        Views.savePng(activity, System.getProperty("screenshot", "watch.png"));
    }

    static List<ScanResult> readNetworks(String file) throws Exception {
        List<ScanResult> results = new ArrayList<>();
        if (file == null) {
            return results;
        }
        for (String line : Files.readAllLines(Paths.get(file))) {
            if (line.isBlank()) {
                continue;
            }
            // The SSID may hold commas, so the four other fields are split off from the end.
            int[] cut = new int[4];
            int end = line.length();
            for (int i = 3; i >= 0; i--) {
                // Each search starts just before the comma found last, so cut ends up holding the
                // last four commas in left-to-right order. Example: "My, Net,aa:bb,[ESS],-60,2412"
                // leaves "My, Net" as the SSID. A line with fewer than four commas makes a cut -1,
                // and the substring calls then throw.
                end = cut[i] = line.lastIndexOf(',', end - 1);
            }
            ScanResult result = new ScanResult();
            // The SSID is not trimmed, so leading or trailing spaces stay part of the name; the
            // other fields are trimmed.
            result.SSID = line.substring(0, cut[0]);
            result.BSSID = line.substring(cut[0] + 1, cut[1]).trim();
            result.capabilities = line.substring(cut[1] + 1, cut[2]).trim();
            result.level = Integer.parseInt(line.substring(cut[2] + 1, cut[3]).trim());
            result.frequency = Integer.parseInt(line.substring(cut[3] + 1).trim());
            results.add(result);
        }
        return results;
    }
}
