/*
 * Reads two notification toggles from the default shared preferences, returning true for any key
 * never stored, so both notifications start enabled.
 */
package com.jalnetra.wearwifi;

import android.content.Context;

import com.jalnetra.util.DefaultSharedPreferences;

public class AppSettings
{
public static boolean enableSignInNotification(Context context)
{
return DefaultSharedPreferences.get(context).getBoolean("show_sign_in_notification",true);
}


public static boolean enableConnectNotification(Context context)
{
return DefaultSharedPreferences.get(context).getBoolean("show_connect_notification",true);
}
}
