/*
 * Complication provider service that tells its base class to serve the Wi-Fi network complication
 * key from WifiNetworkListener.
 */
package com.jalnetra.wearwifi;

import com.jalnetra.wearlibrary.wear.complications.ComplicationProviderServiceBase;

public class WifiNetworkNotification extends ComplicationProviderServiceBase
{
public WifiNetworkNotification()
{
super();
}

@Override
protected String getComplication()
{
return WifiNetworkListener.WIFI_NETWORK_COMPLICATION;
}
}
