/*
 * Sets up app-wide services once, when the application process starts: notification channels,
 * crash reporting, analytics, the connection API, the rating prompt, a complication refresh and
 * the in-app shop.
 */
package com.jalnetra.wearwifi;

import android.app.Application;

import com.jalnetra.util.ApplicationHelper;
import com.jalnetra.util.NotificationChannels;
import com.jalnetra.wearlibrary.wear.connection.Connection;
import com.jalnetra.wearlibrary.wear.marketing.WearInAppShop;
import com.jalnetra.wearlibrary.wear.util.GoogleAnalyticsService;
import com.jalnetra.wearlibrary.wear.util.RateNotification;
import com.jalnetra.wearlibrary.wear.util.WearCrashReporting;

public class WearApplication extends Application
{
public WearApplication()
{
super();
}

@Override
public void onCreate()
{
super.onCreate();
// Returns early in secondary processes, so these services are set up only in the main process.
if (ApplicationHelper.isRunningOnSubProcess(this))
{
return;
}
NotificationChannels.init(this);
WearCrashReporting.init(this);
GoogleAnalyticsService.init(this,"YOUR_GOOGLE_ANALYTICS_TRACKING_ID");
Connection.addApi(this);
RateNotification.init(this,23920,R.mipmap.ic_launcher,R.string.app_name);
WifiNetworkListener.updateComplication(this,null);
WearInAppShop.init(this,R.mipmap.ic_launcher,R.string.app_name);
}
}
