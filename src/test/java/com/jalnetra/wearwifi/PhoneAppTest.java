/*
 * Robolectric tests drive the phone side of the app: PhoneActivity started from plain intents,
 * extras and pending intents, its options menu under each paid state, and the first switch of
 * AppSettingsActivity. Dialogs are checked by the text of their title and message, and launched
 * screens by the next intent the activity started. Menu visibility is checked on a new menu built
 * for each paid state, which is set through PaidState's test hook.
 */
package com.jalnetra.wearwifi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.view.Menu;
import android.widget.*;

import com.jalnetra.wearlibrary.PaidState;
import com.jalnetra.wearlibrary.phone.marketing.InAppShop;

import java.util.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class PhoneAppTest {

    @After
    public void resetPaidState() {
        // Without this reset, a paid state set by one test would carry over into the next.
        PaidState.setForTest(PaidState.UNPAID);
    }

    private static PhoneActivity start(Intent intent) {
        return Robolectric.buildActivity(PhoneActivity.class, intent).setup().get();
    }

    /**
     * Fails unless the pending intent targets PhoneActivity, then starts a new activity with the
     * intent it holds.
     */
    private static void open(PendingIntent pending) {
        Intent intent = shadowOf(pending).getSavedIntent();
        assertEquals(PhoneActivity.class.getName(), intent.getComponent().getClassName());
        start(intent);
    }

    private static String dialog() {
        // Idles the main looper first so dialogs that were posted rather than shown at once are
        // included. Returns null when no dialog has been shown, otherwise "title: message".
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
    }

    private static String startedActivity(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // An explicit intent gives its target class name; an implicit one gives its action, such
        // as ACTION_VIEW.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    @Test
    public void appStartHandsShopItsIntentAndNotifiesAfterUpgrade() {
        open(InAppShop.getNotificationIntent());
        assertTrue(dialog(), dialog().startsWith("Shop: ") && dialog().contains("Opened from: notification"));

        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The test expects no notification with this id at first, and one after onCreate runs
        // again with version code 1 stored in the whats_new preferences.
        assertNull(shadowOf(manager).getNotification(29453));
        app.getSharedPreferences("whats_new", 0).edit().putLong("version_code", 1L).commit();
        app.onCreate();
        open(shadowOf(manager).getNotification(29453).contentIntent);
        assertTrue(dialog(), dialog().startsWith("What's new: "));
    }

    @Test
    public void companionScreenShowsWatchAppAndFloatingButtonOpensSettings() {
        PhoneActivity activity = start(new Intent());
        assertTrue(Views.texts(activity).contains(activity.getString(R.string.app_name_watch)));
        List<Integer> images = new ArrayList<>();
        // Only plain ImageViews are kept, in tree order, so the list follows the layout order;
        // ImageButtons are left out.
        for (ImageView image : Views.all(activity.getWindow().getDecorView(), ImageView.class)) {
            if (!(image instanceof ImageButton)) {
                images.add(shadowOf(image.getDrawable()).getCreatedFromResId());
            }
        }
        assertEquals(Arrays.asList(R.mipmap.ic_launcher_wear, R.drawable.screenshot1,
                R.drawable.screenshot2, R.drawable.screenshot3), images);

        // The first shown ImageButton is the one clicked.
        Views.all(activity.getWindow().getDecorView(), ImageButton.class).get(0).performClick();
        assertEquals(AppSettingsActivity.class.getName(), startedActivity(activity));
    }

    /**
     * The paid state is set before the menu is built, so both create and prepare see it. A new
     * RoboMenu each time keeps items from an earlier state out.
     */
    private static Menu menu(PhoneActivity activity, int paidState) {
        PaidState.setForTest(paidState);
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    @Test
    public void menuShowsPurchaseItemsByPaidState() {
        PhoneActivity activity = start(new Intent());
        Menu unpaid = menu(activity, PaidState.UNPAID);
        assertTrue(unpaid.findItem(R.id.menuPurchase).isVisible());
        assertFalse(unpaid.findItem(R.id.mainMenuBundlePurchase).isVisible());
        Menu single = menu(activity, PaidState.SINGLE);
        assertFalse(single.findItem(R.id.menuPurchase).isVisible());
        assertTrue(single.findItem(R.id.mainMenuBundlePurchase).isVisible());
        Menu bundle = menu(activity, PaidState.BUNDLE);
        assertFalse(bundle.findItem(R.id.menuPurchase).isVisible());
        assertFalse(bundle.findItem(R.id.mainMenuBundlePurchase).isVisible());
    }

    @Test
    public void menuItemsOpenTheirScreens() {
        PhoneActivity activity = start(new Intent());
        Menu menu = menu(activity, PaidState.UNPAID);
        activity.onOptionsItemSelected(menu.findItem(R.id.menuSettings));
        assertEquals(AppSettingsActivity.class.getName(), startedActivity(activity));
        activity.onOptionsItemSelected(menu.findItem(R.id.menuAbout));
        assertTrue(dialog(), dialog().contains("Lists the Wi-Fi networks around your watch"));
        activity.onOptionsItemSelected(menu.findItem(R.id.menuCommunity));
        assertEquals(Intent.ACTION_VIEW, startedActivity(activity));
        activity.onOptionsItemSelected(menu.findItem(R.id.menuWhatsNew));
        assertTrue(dialog(), dialog().startsWith("What's new: "));
    }

    @Test
    public void intentsPickTheDialog() {
        ActivityController<PhoneActivity> controller =
                Robolectric.buildActivity(PhoneActivity.class).setup();
        assertNull(dialog());
        // The extra's value is expected to appear as the place the shop was opened from. newIntent
        // delivers the intent to the running activity instead of starting another.
        controller.newIntent(new Intent().putExtra("EXTRA_SHOW_SHOP", "x"));
        assertTrue(dialog(), dialog().startsWith("Shop: ") && dialog().contains("Opened from: x\n"));
        controller.newIntent(new Intent().putExtra("EXTRA_UPGRADE_NOTIFICATION_CLICKED", true));
        assertTrue(dialog(), dialog().startsWith("What's new: "));
    }

    @Test
    public void settingsSwitchNeedsFullVersion() {
        AppSettingsActivity activity = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
        // The test expects item 0 to turn the connect notification on while unpaid, and the shop
        // dialog to open naming its preference key.
        shadowOf(activity.getListView()).performItemClick(0);
        assertTrue(AppSettings.enableConnectNotification(activity));
        assertTrue(dialog(), dialog().contains("Opened from: pref_show_connect_notification\n"));

        // With the single purchase, a second click turns the setting back off.
        PaidState.setForTest(PaidState.SINGLE);
        shadowOf(activity.getListView()).performItemClick(0);
        assertFalse(AppSettings.enableConnectNotification(activity));
    }
}
