/*
 * Main phone screen of the companion app: it sets up the shared companion layout, a settings
 * button and a menu, then reacts to the intent that opened it. The two static factories build
 * intents that carry either a shop location or an upgrade flag. onCreate and onNewIntent both pass
 * the incoming intent to showDialogAfterStart, which opens the shop, the what's-new dialog or a
 * one-time cross promotion. Which purchase entries the menu shows depends on purchase state from
 * the base class.
 */
package com.jalnetra.wearwifi;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.jalnetra.wearlibrary.phone.activities.CompanionAppActivityBase;
import com.jalnetra.wearlibrary.phone.marketing.WhatsNewDialog;

import java.util.Random;

public class PhoneActivity
    extends CompanionAppActivityBase
{


    //constants
    private static final String EXTRA_UPGRADE_NOTIFICATION_CLICKED = "EXTRA_UPGRADE_NOTIFICATION_CLICKED";

    public static PendingIntent getShowShopPendingIntent(Context context,String location) {
        Intent intent = new Intent(context,PhoneActivity.class);
        intent.putExtra("EXTRA_SHOW_SHOP",location);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The system ignores extras when it matches PendingIntents, so a random request code keeps
        // each one separate. With a fixed code, FLAG_UPDATE_CURRENT would overwrite the extras of
        // an earlier PendingIntent.
        return PendingIntent.getActivity(context, new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent getPackageUpgradedNotificationClickedPendingIntent(Context context) {
        Intent intent = new Intent(context,PhoneActivity.class);
        intent.putExtra(EXTRA_UPGRADE_NOTIFICATION_CLICKED,true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(context, new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.string.app_name_watch, R.mipmap.ic_launcher_wear, 120000,new int[] {R.drawable.screenshot1,R.drawable.screenshot2,R.drawable.screenshot3});

        addFloatingButton(R.drawable.ic_settings, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppSettingsActivity.show(PhoneActivity.this);
            }
        });

        showDialogAfterStart(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles an intent delivered to an instance that is already running, which onCreate would
        // not see.
        showDialogAfterStart(intent);

    }

    private void showDialogAfterStart(Intent intent) {
        // The order sets priority: a shop location wins over the upgrade flag. Only an intent with
        // neither extra triggers the cross promotion.
        if (intent.hasExtra("EXTRA_SHOW_SHOP"))
        {
            showShop(intent.getStringExtra("EXTRA_SHOW_SHOP"));
        }
        else if (intent.hasExtra(EXTRA_UPGRADE_NOTIFICATION_CLICKED))
        {
            WhatsNewDialog.show(this);
        }
        else {
            WhatsNewDialog.showCrossPromoOnce(this,new Runnable(){
                @Override
                public void run() {
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_phone, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The full-version purchase is offered only to users who lack it. The bundle entry appears
        // only when isSingleFullVersion holds.
        menu.findItem(R.id.menuPurchase).setVisible(!isFullVersion());
        menu.findItem(R.id.mainMenuBundlePurchase).setVisible(isSingleFullVersion());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case R.id.menuPurchase:
                showShopFromFullVersionButton();
                break;
            case R.id.mainMenuBundlePurchase:
                showShopFromBundleButton();
                break;
            case R.id.menuSettings:
                AppSettingsActivity.show(this);
                break;
            case R.id.menuAbout:
                showAboutDialog("about.html");
                break;
            case R.id.menuCommunity:
                showGPlusCommunity();
                break;
            case R.id.menuWhatsNew:
                WhatsNewDialog.show(this);
                break;
        }
        // Reports every item as handled, even ids that no case matches.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
