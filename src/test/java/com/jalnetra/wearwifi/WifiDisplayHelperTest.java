/*
 * Tests WifiDisplayHelper's icon choice and its status texts against the app's real resources.
 * Icons are compared by resource entry name with the fixed parts stripped, so each expected value
 * reads like "3" or "4_lock".
 */
package com.jalnetra.wearwifi;

import static android.net.wifi.SupplicantState.*;
import static com.jalnetra.wearwifi.WifiDisplayHelper.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.net.InetAddress;

@RunWith(RobolectricTestRunner.class)
public class WifiDisplayHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private String icon(int id) {
        // For example, ic_signal_wifi_4_bar_lock_white_48dp becomes "4_lock" and
        // ic_signal_wifi_off_white_48dp becomes "off".
        return context.getResources().getResourceEntryName(id).replaceAll("ic_signal_wifi_|_bar|_white_48dp", "");
    }

    @Test
    public void iconForSecurityAndLevel() {
        String icons = "";
        // Security 0 gives the plain icons and 2 the lock icons. Levels 0 to 4 map to their own
        // bar count, and the out-of-range levels -1 and 5 both fall back to 0 bars.
        for (int security : new int[] {0, 2}) {
            for (int level = -1; level <= 5; level++) {
                icons += icon(getIcon(security, level)) + " ";
            }
        }
        assertEquals("0 0 1 2 3 4 0 0_lock 0_lock 1_lock 2_lock 3_lock 4_lock 0_lock ", icons);
    }

    @Test
    public void iconSourceIsLiveSignalThenScanThenConfig() {
        WifiConfiguration wep = new WifiConfiguration();
        wep.wepKeys[0] = "\"key\"";
        WifiInfo info = ShadowWifiInfo.newInstance();
        var open = ShadowScanResult.newInstance("n", "b", "[ESS]", -60, 2437);
        assertEquals("off", icon(getIcon(null, null, null)));
        assertEquals("0_lock", icon(getIcon(null, info, wep)));
        assertEquals("3", icon(getIcon(open, info, wep)));
        shadowOf(info).setRssi(-50);
        assertEquals("4_lock", icon(getIcon(open, info, wep)));
    }

    @Test
    public void stateAndNameTexts() throws Exception {
        WifiConfiguration config = new WifiConfiguration();
        config.status = WifiConfiguration.Status.DISABLED;
        String states = getStateString(context, config) + "|";
        config.status = WifiConfiguration.Status.ENABLED;
        states += getStateString(context, config) + "|";
        WifiInfo info = ShadowWifiInfo.newInstance();
        for (var state : new SupplicantState[] {ASSOCIATING, FOUR_WAY_HANDSHAKE, COMPLETED}) {
            shadowOf(info).setSupplicantState(state);
            states += getStateString(context, info, false) + "|";
        }
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.0.1"));
        states += getStateString(context, info, false) + "|" + getStateString(context, info, true);
        // A blank name becomes "no name", while a name with content keeps its leading space.
        states += "|" + getIpString(info) + "|" + getSSIDString(context, " ") + "|" + getSSIDString(context, " Home");
        assertEquals("Disabled|Saved|Connecting…|Authenticating…|Obtaining IP address…|Connected|Sign-in required|192.168.0.1|no name| Home", states);
    }
}
