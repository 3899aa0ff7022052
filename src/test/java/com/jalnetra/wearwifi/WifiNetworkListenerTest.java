/*
 * Tests WifiNetworkListener end to end against a real HTTP server on loopback that answers
 * /generate_204: code 204 stands for open internet and 302 for a captive portal. connect() sets
 * the shadow WifiManager's connection info, broadcasts NETWORK_STATE_CHANGED_ACTION and runs the
 * main looper. The portal check finishes on another thread, so connectChecked polls until the
 * listener set in setUp flips checked. responseCode and checked are shared with the server and
 * listener threads, hence volatile.
 */
package com.jalnetra.wearwifi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.wifi.*;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.net.InetAddress;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class WifiNetworkListenerTest {

    private Application context;
    private WifiManager wifiManager;
    private NotificationManager notificationManager;
    private HttpServer server;
    private volatile int responseCode = 204;
    private volatile boolean checked;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The captive check's request must land on this server for responseCode to have any
        // effect.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/generate_204", exchange -> {
            // The Location header is sent with every response, including 204, so only the status
            // code tells the two cases apart.
            exchange.getResponseHeaders().add("Location", "http://127.0.0.1/login");
            // A length of -1 sends no response body.
            exchange.sendResponseHeaders(responseCode, -1);
            exchange.close();
        });
        server.start();
        // Every test starts disconnected (network id -1), so the first connect is a real state
        // change.
        connect(-1, null);
        WifiNetworkListener.setListener(() -> checked = true);
    }

    @After
    public void tearDown() throws Exception {
        connect(-1, null);
        // The listener is static; clearing it stops a later test's broadcasts from writing into
        // this instance.
        WifiNetworkListener.setListener(null);
        // stop(0) frees the port at once so the next setUp can bind it again.
        server.stop(0);
    }

    @Test
    public void appStartCreatesChannelInMainProcessOnly() {
        // The channel already exists because the application's onCreate ran in the main process at
        // startup. After renaming the process to ":remote", a second onCreate must not recreate
        // it.
        assertNotNull(notificationManager.getNotificationChannel("other"));

        notificationManager.deleteNotificationChannel("other");
        ShadowApplication.setProcessName(context.getPackageName() + ":remote");
        context.onCreate();
        assertNull(notificationManager.getNotificationChannel("other"));
    }

    @Test
    public void savedNetworkUpdatesComplicationsAndNotifiesUntilDisconnect() throws Exception {
        WifiInfo info = connectChecked("Home");

        WifiNetworkNotification network = Robolectric.setupService(WifiNetworkNotification.class);
        WifiStateNotification state = Robolectric.setupService(WifiStateNotification.class);
        assertEquals(info.getSSID(), network.getComplicationText());
        assertEquals(R.drawable.ic_signal_wifi_4_bar_lock_white_48dp, network.getComplicationIcon());
        assertEquals(R.drawable.ic_signal_wifi_4_bar_lock_white_48dp, state.getComplicationIcon());
        assertNull(state.getComplicationText());

        Notification notification = notification();
        assertEquals("Connected to Home", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(WifiActivity.class.getName(), tap.getComponent().getClassName());
        WifiInfo details = tap.getParcelableExtra("EXTRA_WIFI_INFO");
        assertEquals(info.getNetworkId(), details.getNetworkId());

        connect(-1, null);
        assertNull(notification());
        assertEquals("Off", network.getComplicationText());
        assertEquals(R.drawable.ic_signal_wifi_off_white_48dp, state.getComplicationIcon());
    }

    @Test
    public void captivePortalGivesSignInNotification() throws Exception {
        // A 302 makes the check see a captive portal, which turns the notification into a sign-in
        // prompt.
        responseCode = 302;
        connectChecked("Cafe");

        assertTrue(WifiNetworkListener.isCaptivePortalConnected());
        assertEquals("Sign in to Cafe", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void notificationsFollowTheirSettings() throws Exception {
        // With both notification preferences off, neither a normal connect nor a portal posts
        // anything. The portal is still detected, so the settings only gate the notification.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("show_connect_notification", false)
                .putBoolean("show_sign_in_notification", false).commit();
        connectChecked("Home");
        assertNull(notification());

        // Disconnecting between the connects makes the second one a fresh state change.
        connect(-1, null);
        responseCode = 302;
        connectChecked("Cafe");
        assertTrue(WifiNetworkListener.isCaptivePortalConnected());
        assertNull(notification());
    }

    /**
     * A network id of -1 with a null ssid stands for a disconnect. Idling the main looper runs the
     * receivers the broadcast queued.
     */
    private WifiInfo connect(int networkId, String ssid) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setNetworkId(networkId);
        if (ssid != null) {
            shadowOf(info).setSSID(ssid);
            shadowOf(info).setRssi(-50);
            shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.20"));
        }
        shadowOf(wifiManager).setConnectionInfo(info);
        context.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        return info;
    }

    private WifiInfo connectChecked(String ssid) throws Exception {
        // Adds a PSK config and looks up its id by the quoted SSID, so the connection matches a
        // saved network.
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        wifiManager.addNetwork(config);
        int networkId = wifiManager.getConfiguredNetworks().stream()
                .filter(c -> c.SSID.equals(config.SSID)).findFirst().get().networkId;
        checked = false;
        WifiInfo info = connect(networkId, ssid);
        // Polls for up to 5 seconds. Sleeping lets the check's thread progress, and idling runs
        // whatever it posted back, including the listener callback.
        for (long end = System.currentTimeMillis() + 5000; !checked && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("captive-portal check finished", checked);
        return info;
    }

    private Notification notification() {
        // Null when nothing is posted under that id, which the tests use to mean no notification.
        return shadowOf(notificationManager).getNotification(43243);
    }
}
