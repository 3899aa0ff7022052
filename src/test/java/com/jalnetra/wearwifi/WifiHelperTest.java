/*
 * Table-style tests of WifiHelper's conversions (security codes, channel, band, signal level and
 * percentage) and of connectToNewWifi. connectToNewWifi reports through an OperationCallback,
 * which stores its answer in success for the helper connectNew to return.
 */
package com.jalnetra.wearwifi;

import static com.jalnetra.wearwifi.WifiHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class WifiHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    /**
     * A Boolean, so null means the callback never ran. connectNew unboxes it, so a missing
     * callback throws NullPointerException instead of passing.
     */
    private Boolean success;
    private final OperationCallback done = ok -> success = ok;

    private static ScanResult scan(String capabilities, int level, int frequency) {
        return ShadowScanResult.newInstance("n", "b", capabilities, level, frequency);
    }

    private boolean connectNew(String settings) {
        // The -1 limit keeps trailing empty values, so "router,,24," gives four entries. Null
        // settings become four empty strings, and static mode is turned off through settings !=
        // null.
        String[] v = (settings == null ? ",,," : settings).split(",", -1);
        success = null;
        // The four values fill address, gateway, prefix and DNS 1 in that order, and DNS 2 is
        // always " ". The passing test shows a leading space in the address is trimmed and the
        // blank DNS 2 ends up empty.
        connectToNewWifi(context, false, "Home", null, null, 1, "secret", settings != null, v[0], v[1], v[2], v[3], " ", done);
        return success;
    }

    @Test
    public void securityFromCapabilitiesAndConfiguration() {
        String codes = "";
        // Scan capabilities map ESS to 0, WPA2-PSK and SAE to 1, EAP to 2 and WEP to 3. For a
        // config, no keys gives 0 and a WEP key gives 3. Adding IEEE8021X gives 2, and adding
        // WPA_PSK as well gives 1, so key management outranks WEP keys and PSK outranks 802.1X.
        for (String c : new String[] {"[ESS]", "[WPA2-PSK-CCMP]", "[RSN-SAE-CCMP]", "[WPA2-EAP-CCMP]", "[WEP]"}) {
            codes += getSecurity(scan(c, 0, 0));
        }
        WifiConfiguration config = new WifiConfiguration();
        codes += getSecurity(config);
        config.wepKeys[0] = "\"key\"";
        codes += getSecurity(config);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
        codes += getSecurity(config);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        assertEquals("011230321", codes + getSecurity(config));
    }

    @Test
    public void channelAndBandFromFrequency() {
        String channels = "";
        // 2412, 2437 and 2472 MHz give channels 1, 6 and 13, and 2484 gives 14. 5180 gives 36 on 5
        // GHz, and 5955 gives channel 1 with is5GHz true. 2400 is off every channel and gives 0.
        for (int f : new int[] {2412, 2437, 2472, 2484, 5180, 5955, 2400}) {
            ScanResult s = scan("", 0, f);
            channels += getChannel(s) + "/" + is5GHz(s) + " ";
        }
        assertEquals("1/false 6/false 13/false 14/false 36/true 1/true 0/false ", channels);
    }

    @Test
    public void signalLevelAndPercentageBounds() {
        String levels = "";
        // Both results saturate. -100 and below give 0 and 0%, and -55 and above give 4 and 100%.
        // In between, -88 gives 1/26, -77 gives 2/51 and -66 gives 3/75.
        for (int rssi : new int[] {-101, -100, -88, -77, -66, -55, -30}) {
            levels += getSignalLevel(scan("", rssi, 0)) + "/" + getSignalPercentage(scan("", rssi, 0)) + " ";
        }
        assertEquals("0/0 0/0 1/26 2/51 3/75 4/100 4/100 ", levels);
        // A null scan result gives level 0, and a fresh WifiInfo has no signal level.
        assertEquals(0, getSignalLevel((ScanResult) null));
        assertFalse(hasSignalLevel(ShadowWifiInfo.newInstance()));
    }

    @Test
    public void connectToNewWifiAddsStaticPskNetwork() {
        // The result checks the quoted SSID, its unquoted form, the quoted key, PSK security 1 and
        // static mode. The network must also end up enabled.
        assertTrue(connectNew(" 10.0.0.5,10.0.0.1,24,8.8.8.8"));
        WifiConfiguration added = manager.getConfiguredNetworks().get(0);
        assertEquals("\"Home\" Home \"secret\" 1 true", added.SSID + " " + getSSID(added) + " " + added.preSharedKey + " " + getSecurity(added) + " " + isStaticIpConfig(added));
        assertEquals("10.0.0.5 10.0.0.1 24 8.8.8.8 ", getStaticIpAddress(added) + " " + getStaticIpGateway(added) + " "
                + getStaticIpPrefix(added) + " " + getStaticIpDNS1(added) + " " + getStaticIpDNS2(added));
        assertTrue(shadowOf(manager).isNetworkEnabled(added.networkId));
    }

    @Test
    public void connectToNewWifiFailuresAddNothing() {
        // The rejected rows are a non-numeric address, prefix 33, a gateway with only three parts
        // and a DNS octet of 256; each must report false. The final isEmpty check, made after all
        // rows and the forced add failure, proves none of them added a network.
        for (String row : new String[] {"router,,24,", "10.0.0.5,,33,", "10.0.0.5,10.0.1,24,", "10.0.0.5,,24,8.8.8.256"}) {
            assertFalse(row, connectNew(row));
        }
        shadowOf(manager).setAddNetworkFailure();
        assertFalse(connectNew(null));
        assertTrue(manager.getConfiguredNetworks().isEmpty());
    }
}
