/*
 * Keeps a single Wi-Fi notification under a fixed id, posting, replacing or cancelling it from the
 * current Wi-Fi info and configuration. updateNotification picks sign-in text when
 * WifiNetworkListener reports a captive portal and connected text otherwise. Each text is gated by
 * its AppSettings toggle. It builds a plain tappable notification on Wear 2 and a
 * wearable-extender notification with actions otherwise, then posts through notifyWithProbe, which
 * also reports the notification to RT.
 */
package com.jalnetra.wearwifi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.support.v4.app.NotificationCompat;

import com.jalnetra.wearlibrary.wear.util.VersionHelper;
import com.probelytics.runtime.RT;

public class WifiNotification
{
/**
 * One id for every state, so each post replaces the previous notification and one cancel removes
 * whichever is shown.
 */
private static final int NOTIFICATION_ID=43243;
public WifiNotification()
{
super();
}

/**
 * Calls RT.on_notify with the same arguments only after the manager's notify call returns.
 */
private static void notifyWithProbe(NotificationManager in_manager,int in_id,Notification in_notification)
{
in_manager.notify(in_id,in_notification);
RT.on_notify(in_manager,in_id,in_notification);
}

public static void clearNotification(Context context)
{
NotificationManager manager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
manager.cancel(NOTIFICATION_ID);
}

public static void updateNotification(Context context,WifiInfo info,WifiConfiguration configuration)
{
NotificationManager manager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
// If either value is null no notification can be built, so any existing one is removed.
if ((info==null)||(configuration==null))
{
manager.cancel(NOTIFICATION_ID);
return;
}

String ssid=WifiHelper.getSSID(configuration);
PendingIntent pendingIntent=WifiActivity.getStartPendingIntent(context,ssid,configuration,info);
Notification notification=null;
if (VersionHelper.isAndroidWear2(context))
{
if (WifiNetworkListener.isCaptivePortalConnected())
{
if (AppSettings.enableSignInNotification(context))
{
// Only the sign-in variants add DEFAULT_VIBRATE; connected notifications post silently.
notification=new NotificationCompat.Builder(context,"other").setContentIntent(pendingIntent)
.setSmallIcon(R.mipmap.ic_launcher).setContentTitle(context.getString(R.string.wifi))
.setContentText(context.getString(R.string.notify_sign_in,ssid)).setDefaults(NotificationCompat.DEFAULT_VIBRATE).build();
}
}
else
{
if (AppSettings.enableConnectNotification(context))
{
notification=new NotificationCompat.Builder(context,"other").setContentIntent(pendingIntent)
.setSmallIcon(R.mipmap.ic_launcher).setContentTitle(context.getString(R.string.wifi))
.setContentText(context.getString(R.string.notify_connected,ssid)).build();
}
}
}
else
{
if (WifiNetworkListener.isCaptivePortalConnected())
{
if (AppSettings.enableSignInNotification(context))
{
// setContentAction(0) makes the first, unlabelled action the content action, so tapping the card
// fires the same pending intent as the labelled sign-in action.
notification=new NotificationCompat.Builder(context,"other").setSmallIcon(R.mipmap.ic_launcher)
.setContentTitle(context.getString(R.string.wifi)).setContentText(context.getString(R.string.notify_sign_in,ssid))
.setDefaults(NotificationCompat.DEFAULT_VIBRATE).extend(new NotificationCompat.WearableExtender()
.addAction(new NotificationCompat.Action.Builder(R.drawable.empty,"",pendingIntent).build())
.addAction(new NotificationCompat.Action.Builder(R.drawable.action_lock,context.getString(R.string.sign_in),pendingIntent).build())
.setContentAction(0)).build();
}
}
else
{
if (AppSettings.enableConnectNotification(context))
{
notification=new NotificationCompat.Builder(context,"other").setSmallIcon(R.mipmap.ic_launcher)
.setContentTitle(context.getString(R.string.wifi)).setContentText(context.getString(R.string.notify_connected,ssid))
.extend(new NotificationCompat.WearableExtender()
.addAction(new NotificationCompat.Action.Builder(R.drawable.empty,"",pendingIntent).build())
.addAction(new NotificationCompat.Action.Builder(R.drawable.action_signal,context.getString(R.string.details),pendingIntent).build())
.setContentAction(0)).build();
}
}
}
// Null here means the matching setting is off, so an earlier notification is cancelled rather than
// left stale.
if (notification!=null)
{
notifyWithProbe(manager,NOTIFICATION_ID,notification);
}
else
{
manager.cancel(NOTIFICATION_ID);
}
}
}
