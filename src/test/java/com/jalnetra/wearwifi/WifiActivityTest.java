/*
 * Robolectric tests that drive WifiActivity the way the network list does: a plain host activity
 * calls WifiActivity.show, the test takes the intent that call started and builds the real screen
 * from it, then clicks views by their text and checks the WifiManager shadow and the result
 * intent. A network's state is built from saved configurations added to the shadow WifiManager,
 * plus hand-made ScanResult and WifiInfo shadows. PaidState and WifiNetworkListener's static
 * isCaptivePortal flag live for the whole process, so reset() restores both after every test;
 * otherwise a paid or captive state would leak into the next test.
 */
package com.jalnetra.wearwifi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.wifi.*;
import android.widget.*;

import com.jalnetra.wearlibrary.PaidState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;

@RunWith(RobolectricTestRunner.class)
public class WifiActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    /**
     * Shadow of the WifiManager; it records which networks were enabled and holds the switch that
     * makes addNetwork fail.
     */
    private final ShadowWifiManager device = shadowOf(wifiManager);

    @After
    public void reset() {
        PaidState.setForTest(PaidState.UNPAID);
        ReflectionHelpers.setStaticField(WifiNetworkListener.class, "isCaptivePortal", false);
    }

    /**
     * WifiActivity.show is expected to start the screen for a result from the host. Its intent is
     * read from the for-result queue, and the same start is also dropped from the plain started
     * queue so the two stay in step.
     */
    private WifiActivity show(String ssid, ScanResult scanResult, WifiConfiguration config, WifiInfo info) {
        // A bare Activity stands in as the caller; setup() brings it to resumed so it can start
        // activities.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        WifiActivity.show(list, 1, ssid, scanResult, config, info);
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(WifiActivity.class, intent).setup().get();
    }

    /**
     * Adds a WPA-PSK network and returns the configured entry that carries the networkId the
     * shadow assigned. It assumes the new network is the last one listed.
     */
    private WifiConfiguration saved(String ssid) {
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration keeps SSIDs in double quotes, so "Home" is stored as "\"Home\"".
        config.SSID = "\"" + ssid + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        wifiManager.addNetwork(config);
        return wifiManager.getConfiguredNetworks().get(wifiManager.getConfiguredNetworks().size() - 1);
    }

    /**
     * Indexes EditTexts in view-tree order, so field 0 is the first text field on screen. Which
     * fields exist depends on the network's security and on whether its SSID is hidden.
     */
    private static void type(WifiActivity activity, int field, String text) {
        Views.all(activity.getWindow().getDecorView(), EditText.class).get(field).setText(text);
    }

    @Test
    public void activeNetworkShowsItsDetailsAndDisconnects() throws Exception {
        WifiConfiguration config = saved("Home");
        wifiManager.enableNetwork(config.networkId, true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setNetworkId(config.networkId);
        shadowOf(info).setRssi(-50);
        // 2437 MHz is expected to show as "Channel 6" below.
        shadowOf(info).setFrequency(2437);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.0.23"));
        WifiActivity activity = show("Home", null, config, info);

        String texts = Views.texts(activity);
        // The state line must follow the name line directly, so a wrong or extra line between them
        // fails here.
        assertTrue(texts, texts.contains("Home\nConnected\n"));
        assertTrue(texts, texts.contains("Channel 6") && texts.contains("IP address 192.168.0.23") && texts.contains("Forget"));
        // isCaptivePortal is false after reset(), so no sign-in action may appear.
        assertFalse(texts, texts.contains("Sign in to network"));

        Views.click(activity, "Disconnect");
        // Disconnect is checked only after idling, so the activity's work may be posted rather
        // than done inside the click.
        Views.idle(2);
        assertFalse(device.isNetworkEnabled(config.networkId));
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra(WifiActivity.EXTRA_DISCONNECTED, false));
    }

    @Test
    public void knownNetworkConnectsAndSavedNetworkIsForgotten() {
        WifiConfiguration config = saved("Home");
        WifiActivity known = show("Home", ShadowScanResult.newInstance("Home", "aa:00", "[WPA2-PSK]", -50, 2412), config, null);
        Views.click(known, "Connect");
        // getLastEnabledNetwork is a pair whose first element is the network id.
        assertEquals(config.networkId, (int) device.getLastEnabledNetwork().first);
        assertEquals(config.networkId, shadowOf(known).getResultIntent().getIntExtra(WifiActivity.EXTRA_CONNECTED, -1));

        WifiActivity saved = show("Home", null, config, null);
        // contains("Connect") also matches "Connected" and "Disconnect", so this proves none of
        // the three texts appear.
        assertFalse(Views.texts(saved).contains("Connect"));
        Views.click(saved, "Forget");
        Views.idle(2);
        assertTrue(wifiManager.getConfiguredNetworks().isEmpty());
        assertEquals(config.networkId, shadowOf(saved).getResultIntent().getIntExtra(WifiActivity.EXTRA_REMOVED, -1));
    }

    @Test
    public void newNetworkConnectsWithPasswordAndStaticSettings() {
        PaidState.setForTest(PaidState.SINGLE);
        WifiActivity activity = show("Cafe", ShadowScanResult.newInstance("Cafe", "aa:01", "[WPA2-PSK-CCMP]", -50, 2412), null, null);
        EditText password = Views.all(activity.getWindow().getDecorView(), EditText.class).get(0);
        assertEquals("Password (WPA/WPA2 PSK)", password.getHint().toString());
        // Toggling the option must change the password field's input type, and the test pins the
        // exact value.
        Views.click(activity, "Show password");
        assertEquals(145, password.getInputType());

        // Static settings must be switched on before Connect for the new config to carry an
        // address. Field 0 is still the password after this click, because the IP values are
        // edited in a separate screen.
        Views.click(activity, "IP settings");
        type(activity, 0, "secret");
        Views.click(activity, "Connect");

        WifiConfiguration added = wifiManager.getConfiguredNetworks().get(0);
        // The pre-shared key is stored quoted, in the same way as the SSID.
        assertEquals("\"secret\"", added.preSharedKey);
        assertEquals("192.168.0.10", WifiHelper.getStaticIpAddress(added));
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra(WifiActivity.EXTRA_ADDED, false));
    }

    @Test
    public void hiddenEapNetworkAsksForSsidAndUsernameAndReportsFailure() {
        ScanResult hidden = ShadowScanResult.newInstance("", "aa:02", "[WPA2-EAP-CCMP]", -60, 2412);
        WifiActivity activity = show("", hidden, null, null);
        assertEquals(3, Views.all(activity.getWindow().getDecorView(), EditText.class).size());
        type(activity, 0, "Office");
        type(activity, 1, "anna");
        type(activity, 2, "pw");
        Views.click(activity, "Connect");
        WifiConfiguration added = wifiManager.getConfiguredNetworks().get(0);
        assertEquals("\"Office\"", added.SSID);
        // hiddenSSID is set because the scan result carried no name, even though the user typed
        // one.
        assertTrue(added.hiddenSSID);
        assertEquals("anna", added.enterpriseConfig.getIdentity());

        device.setAddNetworkFailure();
        WifiActivity failing = show("", hidden, null, null);
        Views.click(failing, "Connect");
        assertEquals(context.getString(R.string.failed_add), ShadowToast.getTextOfLatestToast());
        assertFalse(failing.isFinishing());
    }

    @Test
    public void signInAndStaticValuesNeedTheFullVersion() {
        // Setting the captive flag is what makes "Sign in to network" appear for the active
        // network.
        ReflectionHelpers.setStaticField(WifiNetworkListener.class, "isCaptivePortal", true);
        WifiConfiguration config = saved("Hotel");
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setNetworkId(config.networkId);
        WifiActivity active = show("Hotel", null, config, info);
        Views.click(active, "Sign in to network");
        assertEquals(context.getString(R.string.unlock_full_version), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(active).getNextStartedActivity());

        WifiActivity added = show("Cafe", ShadowScanResult.newInstance("Cafe", "aa:01", "[ESS]", -50, 2412), null, null);
        Views.click(added, "IP settings");
        // While unpaid, tapping Gateway starts nothing.
        Views.click(added, "Gateway");
        assertNull(shadowOf(added).getNextStartedActivity());

        PaidState.setForTest(PaidState.BUNDLE);
        Views.click(active, "Sign in to network");
        // Sign-in opens an ACTION_VIEW intent for a result.
        assertEquals(Intent.ACTION_VIEW, shadowOf(active).getNextStartedActivityForResult().intent.getAction());
        Views.click(added, "Gateway");
        assertEquals(IpSettingsInputActivity.class.getName(), shadowOf(added).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newStaticAddressMovesGatewayAndDnsToItsPrefix() {
        PaidState.setForTest(PaidState.SINGLE);
        WifiActivity activity = show("Cafe", ShadowScanResult.newInstance("Cafe", "aa:01", "[ESS]", -50, 2412), null, null);
        Views.click(activity, "IP settings");
        enterAddress(activity, "192.168.0.10", "192.168.0.77");
        assertTrue(Views.texts(activity).contains("Gateway 192.168.0.1"));

        enterAddress(activity, "192.168.0.77", "10.1.2.50");
        String texts = Views.texts(activity);
        assertTrue(texts, texts.contains("Gateway 10.1.2.1") && texts.contains("DNS 1 10.1.2.2") && texts.contains("DNS 2 10.1.2.3"));
    }

    /**
     * Makes the full round trip: click the field, build IpSettingsInputActivity from the
     * for-result intent, check it opened with the current value, save, and hand its result back.
     * receiveResult delivers it to the activity's onActivityResult with the original request.
     */
    private void enterAddress(WifiActivity activity, String current, String entered) {
        Views.click(activity, "IP address");
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Drops the copy of the same start from the plain started queue.
        shadowOf(activity).getNextStartedActivity();
        IpSettingsInputActivity editor = Robolectric.buildActivity(IpSettingsInputActivity.class, request).setup().get();
        EditText field = Views.all(editor.getWindow().getDecorView(), EditText.class).get(0);
        assertEquals(current, field.getText().toString());
        field.setText(entered);
        Views.click(editor, "Save");
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
    }
}
