/*
 * Process-wide startup that runs once when the application is created. It initializes crash
 * reporting, push messaging, analytics, the in-app shop, upgrade notifications and the wear
 * connection.
 */
package com.jalnetra.wearwifi;

import android.app.Application;

import com.jalnetra.common.gcm.GcmService;
import com.jalnetra.common.gcm.ShowNotificationActionCallback;
import com.jalnetra.common.gcm.ShowNotificationActionData;
import com.jalnetra.wearlibrary.phone.connection.Connection;
import com.jalnetra.wearlibrary.phone.googleservices.GoogleAnalyticsService;
import com.jalnetra.wearlibrary.phone.marketing.InAppShop;
import com.jalnetra.wearlibrary.phone.marketing.WhatsNewNotification;
import com.jalnetra.wearlibrary.phone.util.WearCrashReportingPhone;

public class PhoneApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        WearCrashReportingPhone.init(this);

        GcmService.init(this, new ShowNotificationActionCallback() {

            // Received notification data is ignored here.
            @Override
            public void dataReceived(ShowNotificationActionData data) {
            }
        });

        GoogleAnalyticsService.init(this,"UA-00000000-0");

        // Shop notifications open PhoneActivity with location "notification", which it passes to
        // showShop.
        InAppShop.init(this, R.mipmap.ic_launcher_wear,R.string.app_name, PhoneActivity.getShowShopPendingIntent(this,"notification"));

        // Tapping the upgrade notification opens PhoneActivity with the upgrade flag, which shows
        // the what's-new dialog.
        WhatsNewNotification.init(this, 29453, R.mipmap.ic_launcher_wear, R.string.app_name, PhoneActivity.getPackageUpgradedNotificationClickedPendingIntent(this));

        Connection.addApi(this);

    }
}
