/*
 * Robolectric tests drive WearActivity's network list through the shadow WifiManager. Scan results
 * and saved configurations are set up first, then the activity is started and the shown row texts
 * are compared as one string. The helpers idle the main looper after every start, click and tap,
 * so posted updates have run before anything is read. Timed behaviour, such as the rescans and the
 * delayed Wi-Fi disable, is checked by moving the looper clock on with Views.idle.
 */
package com.jalnetra.wearwifi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.net.wifi.*;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.net.InetAddress;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WearActivityTest {
    /**
     * A new application and manager for each test instance, so scan results and saved networks
     * never carry over between tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final WifiManager wifiManager = context.getSystemService(WifiManager.class);

    @Test
    public void listMergesAttachesSavedAndSortsConnectedFirstThenSignalThenName() throws Exception {
        // BSSIDs a and c each appear twice, and the expected rows show only Home for a and only
        // Attic for c. Attic and Home tie at -60 dBm and are ordered by name. The SSID " " is
        // expected as "no name".
        scan(network("Home", "a", -60), network("", "a", -60), network("Cafe", "b", -50),
                network("Attic", "c", -60), network("Den", "c", -60), network(" ", "d", -80), network("Zed", "e", -90));
        save("Home");
        WifiInfo info = ShadowWifiInfo.newInstance();
        // Zed is both saved and connected: the info gives its network id, a completed supplicant
        // state and an address. Its row is expected first even though its signal is the weakest.
        shadowOf(info).setNetworkId(save("Zed"));
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.0.5"));
        shadowOf(wifiManager).setConnectionInfo(info);

        assertEquals("Zed Connected\nCafe\nAttic\nHome Saved\nno name\n", rows(start()));
    }

    @Test
    public void emptyListShowsProgressAndRescansEverySecond() {
        WearActivity activity = start();
        // With no results the list shows a single placeholder row and one progress bar.
        assertEquals("No networks\n", rows(activity));
        assertEquals(1, Views.all(activity.getWindow().getDecorView(), ProgressBar.class).size());

        scan(network("Cafe", "b", -50));
        // Results set after the start only show once a second has passed.
        Views.idle(1);
        assertEquals("Cafe\n", rows(activity));
    }

    @Test
    public void wifiOffShowsSwitchThatTurnsItOnAndDelayedDisableTurnsItOff() {
        wifiManager.setWifiEnabled(false);
        scan(network("Cafe", "b", -50));
        WearActivity activity = start();
        assertEquals("Wi-Fi Disabled\n", rows(activity));

        // Row 0 is the Wi-Fi switch. Without the Wi-Fi system feature, a tap only shows a toast
        // and leaves Wi-Fi off.
        wifiFeature(false);
        tapRow(activity, 0);
        assertEquals(context.getString(R.string.device_no_wifi), ShadowToast.getTextOfLatestToast());
        assertFalse(wifiManager.isWifiEnabled());

        wifiFeature(true);
        tapRow(activity, 0);
        assertTrue(wifiManager.isWifiEnabled());
        assertEquals("Cafe\n", rows(activity));

        click(activity, "Disable Wi-Fi");
        // The disable is delayed: Wi-Fi is still on after one second and off after two.
        Views.idle(1);
        assertTrue(wifiManager.isWifiEnabled());
        Views.idle(1);
        assertFalse(wifiManager.isWifiEnabled());
        assertEquals("Wi-Fi Disabled\n", rows(activity));
    }

    @Test
    public void drawerRefreshScansPullRefreshesAndRadarOpens() {
        scan(network("Cafe", "b", -50));
        WearActivity activity = start();
        scan(network("Cafe", "b", -50), network("Home", "a", -60));
        click(activity, "Refresh");
        assertEquals("Cafe\nHome\n", rows(activity));

        int receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
        ListView list = Views.all(activity.getWindow().getDecorView(), ListView.class).get(0);
        // A 400-pixel downward drag on the list. The receiver count before and after must match,
        // so the pull must not leave an extra receiver registered.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 400, 0));
        assertEquals(receivers, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());

        click(activity, "Radar");
        assertEquals(WifiRadarActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedNetworksToggleAndSearchShowSavedOutOfRange() {
        scan(network("Cafe", "b", -50), network("ARCADE", "c", -60), network("Home", "a", -70));
        save("Cabin");
        WearActivity activity = start();
        assertEquals("Cafe\nARCADE\nHome\n", rows(activity));
        // Saved networks out of range stay hidden until the toggle is turned on; its icon is the
        // cancel image when off and the check image when on.
        assertEquals(R.drawable.action_cancel, savedIcon(activity));

        click(activity, "Saved networks");
        assertEquals("Cafe\nARCADE\nHome\nCabin Saved\n", rows(activity));
        assertEquals(R.drawable.action_check, savedIcon(activity));
        click(activity, "Saved networks");
        assertEquals("Cafe\nARCADE\nHome\n", rows(activity));
        assertEquals(R.drawable.action_cancel, savedIcon(activity));

        click(activity, "Search");
        // The search ignores case and includes out-of-range saved networks, so Cabin shows even
        // though the toggle is off. The first line is the search field's own text, because an
        // EditText is a TextView.
        Views.all(activity.getWindow().getDecorView(), EditText.class).get(0).setText("cA");
        Views.idle(0);
        assertEquals("cA\nCafe\nARCADE\nCabin Saved\n", rows(activity));
    }

    @Test
    public void locationModeOffToastsElseCoarseLocationIsRequested() {
        location(Settings.Secure.LOCATION_MODE_OFF);
        WearActivity activity = start();
        assertEquals(context.getString(R.string.location_mode_off), ShadowToast.getTextOfLatestToast());
        // With location off, the test expects the toast and no permission request at all.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        location(Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        activity = start();
        assertEquals(List.of(Manifest.permission.ACCESS_COARSE_LOCATION),
                List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void settingsActionOpensTheTwoSwitches() {
        WearActivity list = start();
        click(list, "Settings");
        // Settings is opened for a result. Its intent is used to build AppSettingsActivity, which
        // must show exactly the two notification switches.
        Intent intent = forResult(list);
        PreferenceActivity settings = Robolectric.buildActivity(AppSettingsActivity.class, intent).setup().get();
        Views.idle(0);
        assertEquals(context.getString(R.string.show_connect_notification) + "\n"
                + context.getString(R.string.show_sign_in_notification) + "\n", Views.texts(settings));
    }

    @Test
    public void detailsResultReloadsTheList() {
        scan(network("Cafe", "b", -50), network("Home", "a", -60));
        save("Home");
        int cabin = save("Cabin");
        WearActivity activity = start();
        click(activity, "Saved networks");
        assertEquals("Cafe\nHome Saved\nCabin Saved\n", rows(activity));

        // Row 2 is Cabin, which only shows because saved networks are on. Its details are opened
        // for a result, and the request carries the SSID.
        tapRow(activity, 2);
        Intent details = forResult(activity);
        assertEquals("Cabin", details.getStringExtra("EXTRA_SSID"));
        // The network is removed from the manager before the result arrives, and the same request
        // intent is used for both results.
        wifiManager.removeNetwork(cabin);
        shadowOf(activity).receiveResult(details, Activity.RESULT_OK, new Intent().putExtra(WifiActivity.EXTRA_REMOVED, cabin));
        Views.idle(0);
        assertEquals("Cafe\nHome Saved\n", rows(activity));

        save("Cafe");
        // After EXTRA_ADDED the list reloads, so Cafe, which was saved after the start, now shows
        // as saved.
        shadowOf(activity).receiveResult(details, Activity.RESULT_OK, new Intent().putExtra(WifiActivity.EXTRA_ADDED, true));
        Views.idle(0);
        assertEquals("Cafe Saved\nHome Saved\n", rows(activity));
    }

    private static ScanResult network(String ssid, String bssid, int level) {
        // Empty capabilities make every test network open, so WifiHelper.getSecurity gives 0; 2412
        // MHz is channel 1.
        return ShadowScanResult.newInstance(ssid, bssid, "", level, 2412);
    }

    private void scan(ScanResult... results) {
        shadowOf(wifiManager).setScanResults(List.of(results));
    }

    private int save(String ssid) {
        WifiConfiguration config = new WifiConfiguration();
        // Quoted like a text SSID. The tests use the id that addNetwork returns for the connection
        // info and for removal.
        config.SSID = "\"" + ssid + "\"";
        return wifiManager.addNetwork(config);
    }

    private void wifiFeature(boolean present) {
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WIFI, present);
    }

    private void location(int mode) {
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, mode);
    }

    private static WearActivity start() {
        WearActivity activity = Robolectric.buildActivity(WearActivity.class).setup().get();
        Views.idle(0);
        return activity;
    }

    private static void click(Activity activity, String label) {
        Views.click(activity, label);
        Views.idle(0);
    }

    private static void tapRow(Activity activity, int position) {
        ListView list = Views.all(activity.getWindow().getDecorView(), ListView.class).get(0);
        // getChildAt counts only the rows on screen, so position matches the adapter position only
        // while the list is scrolled to the top.
        list.performItemClick(list.getChildAt(position), position, position);
        Views.idle(0);
    }

    private static Intent forResult(Activity activity) {
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private static String rows(Activity activity) {
        String texts = Views.texts(activity);
        // Only the texts before the first bullet character are compared; everything from that
        // character on is left out.
        int drawer = texts.indexOf('\u2022');
        return drawer < 0 ? texts : texts.substring(0, drawer);
    }

    private static int savedIcon(Activity activity) {
        // Expects the clickable view around the Saved networks label to hold the icon as its first
        // child.
        ImageView icon = (ImageView) ((ViewGroup) Views.withText(activity, "Saved networks")).getChildAt(0);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }
}
