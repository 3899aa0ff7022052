package com.jalnetra.wearwifi;

import com.jalnetra.wearlibrary.wear.complications.ComplicationProviderServiceBase;

/**
 * Complication provider service whose base class serves the Wi-Fi state complication key from
 * WifiNetworkListener.
 */
public class WifiStateNotification extends ComplicationProviderServiceBase
{
public WifiStateNotification()
{
super();
}

@Override
protected String getComplication()
{
return WifiNetworkListener.WIFI_STATE_COMPLICATION;
}
}
