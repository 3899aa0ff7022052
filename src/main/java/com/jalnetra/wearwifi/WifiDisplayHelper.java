/*
 * Turns the platform's WifiInfo, ScanResult and WifiConfiguration objects into drawable and string
 * resource IDs and display strings. Each overload pair reduces its input to a security code or
 * signal level through WifiHelper. It then shares one private switch that maps that number to a
 * resource, so a new level or code only has to be handled in one place. All methods are static and
 * keep no state, and those returning text need a Context to resolve string resources.
 */
package com.jalnetra.wearwifi;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.text.format.Formatter;

public class WifiDisplayHelper {

	/**
	 * Picks where the signal level comes from, in this order: the live connection when WifiHelper
	 * reports it has a level, with security still taken from config; then the scan result; then
	 * the saved config alone, with whatever level WifiHelper gives for a null scan result. When
	 * all three are null it returns the Wi-Fi off icon.
	 */
	public static int getIcon(ScanResult scanResult, WifiInfo wifi, WifiConfiguration config) {
		if (wifi != null && WifiHelper.hasSignalLevel(wifi)) {
			return getIcon(WifiHelper.getSecurity(config), WifiHelper.getSignalLevel(wifi));
		} else if (scanResult != null) {
			return getIcon(WifiHelper.getSecurity(scanResult), WifiHelper.getSignalLevel(scanResult));
		} else if (config != null) {
			return getIcon(WifiHelper.getSecurity(config), WifiHelper.getSignalLevel((ScanResult) null));
		} else {
			return R.drawable.ic_signal_wifi_off_white_48dp;
		}
	}

	/**
	 * Levels 1 to 4 select that many bars. Any other level, including 0 or a negative value, falls
	 * to the default and shows the zero-bar icon. Every nonzero security code takes the lock set,
	 * not only the codes named in getSecurityString.
	 */
	public static int getIcon(int security, int level) {
		// Security 0 means an open network, shown without a lock
		if (security == 0) {
			switch (level) {
				case 1:
					return R.drawable.ic_signal_wifi_1_bar_white_48dp;
				case 2:
					return R.drawable.ic_signal_wifi_2_bar_white_48dp;
				case 3:
					return R.drawable.ic_signal_wifi_3_bar_white_48dp;
				case 4:
					return R.drawable.ic_signal_wifi_4_bar_white_48dp;
				default:
					return R.drawable.ic_signal_wifi_0_bar_white_48dp;
			}
		} else {
			switch (level) {
				case 1:
					return R.drawable.ic_signal_wifi_1_bar_lock_white_48dp;
				case 2:
					return R.drawable.ic_signal_wifi_2_bar_lock_white_48dp;
				case 3:
					return R.drawable.ic_signal_wifi_3_bar_lock_white_48dp;
				case 4:
					return R.drawable.ic_signal_wifi_4_bar_lock_white_48dp;
				default:
					return R.drawable.ic_signal_wifi_0_bar_lock_white_48dp;
			}
		}
	}

	public static int getIpSettingTypeString(WifiConfiguration config) {
		return WifiHelper.isStaticIpConfig(config) ? R.string.settings_static_ip : R.string.settings_dhcp;
	}

	public static int getSecurityString(ScanResult scanResult) {
		return getSecurityString(WifiHelper.getSecurity(scanResult));
	}

	public static int getSecurityString(WifiConfiguration config) {
		return getSecurityString(WifiHelper.getSecurity(config));
	}

	/**
	 * Codes 1, 2 and 3 map to the PSK, EAP and WEP strings. Default shares the case 0 branch, so
	 * any unknown code reads as no security.
	 */
	private static int getSecurityString(int security) {
		switch (security) {
			default:
			case 0:
				return R.string.security_none;
			case 3:
				return R.string.security_wep;
			case 1:
				return R.string.security_psk;
			case 2:
				return R.string.security_eap;
		}
	}

	/**
	 * A blank or whitespace-only SSID is replaced by the no-name string, and any other SSID is
	 * returned untrimmed. ssid must not be null, because trim() is called on it.
	 */
	public static String getSSIDString(Context context, String ssid) {
		return ssid.trim().length() == 0 ? context.getString(R.string.no_name) : ssid;
	}

	/**
	 * Only DISABLED gets its own text; every other status value reads as saved.
	 */
	public static String getStateString(Context context, WifiConfiguration config) {
		switch (config.status) {
			case WifiConfiguration.Status.DISABLED:
				return context.getString(R.string.state_disabled);
			default:
				return context.getString(R.string.state_saved);
		}
	}

	/**
	 * A detected captive portal overrides the supplicant state. In OBTAINING_IPADDR, a nonzero IP
	 * address already counts as connected. Any detailed state not listed shares the CONNECTING
	 * branch through default and reads as connecting.
	 */
	public static String getStateString(Context context, WifiInfo wifi, boolean isCaptivePortalConnected) {
		if (isCaptivePortalConnected) {
			return context.getString(R.string.state_signin_required);
		} else {
			switch (WifiInfo.getDetailedStateOf(wifi.getSupplicantState())) {
				default:
				case CONNECTING:
					return context.getString(R.string.state_connecting);
				case CONNECTED:
					return context.getString(R.string.state_connected);
				case OBTAINING_IPADDR:
					return wifi.getIpAddress() != 0 ? context.getString(R.string.state_connected) : context.getString(R.string.state_obtaining_ip_addrd);
				case AUTHENTICATING: {
					return context.getString(R.string.state_authenticating);
				}
			}
		}
	}

	/**
	 * Formatter.formatIpAddress renders the int IPv4 address as dotted text, so 0 becomes 0.0.0.0.
	 */
	public static String getIpString(WifiInfo wifi) {
		return Formatter.formatIpAddress(wifi.getIpAddress());
	}

	public static String getLinkSpeedString(WifiInfo wifi) {
		return wifi.getLinkSpeed() + " Mbps";
	}

	/**
	 * WifiInfo.getFrequency exists only from API 21, hence the target annotation.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static String getFrequencyString(WifiInfo wifi) {
		return wifi.getFrequency() + " MHz";
	}

	public static String getFrequencyString(ScanResult scanResult) {
		return scanResult.frequency + " MHz";
	}

	/**
	 * Joins the level label, a space and the raw RSSI, e.g. the level 3 label followed by -60 dBm.
	 */
	public static String getSignalStrengthString(Context context, WifiInfo wifi) {
		return getSignalStrengthString(context, WifiHelper.getSignalLevel(wifi)) + " " + wifi.getRssi() + " dBm";
	}

	public static String getSignalStrengthString(Context context, ScanResult scanResult) {
		return getSignalStrengthString(context, WifiHelper.getSignalLevel(scanResult)) + " " + scanResult.level + " dBm";
	}

	/**
	 * Unknown levels share the case 0 branch and get the lowest label.
	 */
	private static String getSignalStrengthString(Context context, int level) {
		switch (level) {
			default:
			case 0:
				return context.getString(R.string.signal_strength_0);
			case 1:
				return context.getString(R.string.signal_strength_1);
			case 2:
				return context.getString(R.string.signal_strength_2);
			case 3:
				return context.getString(R.string.signal_strength_3);
			case 4:
				return context.getString(R.string.signal_strength_4);
		}
	}

	/**
	 * Concatenating with an empty string turns the int channel into text.
	 */
	public static String getChannelString(WifiInfo wifi) {
		return "" + WifiHelper.getChannel(wifi);
	}

	public static String getChannelString(ScanResult scanResult) {
		return "" + WifiHelper.getChannel(scanResult);
	}
}
