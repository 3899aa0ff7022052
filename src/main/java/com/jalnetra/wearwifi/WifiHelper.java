/*
 * Static helpers wrap the system WifiManager to turn Wi-Fi on and off, scan, join, disable and
 * remove saved networks, and build and add a new network with optional static IPv4 settings. Every
 * call fetches the manager again, and no state is kept between calls. Operations that take an
 * OperationCallback call it once, before they return, with the combined result of the manager
 * calls they made. The other methods turn scan results, connection info and saved configurations
 * into the security codes, signal levels, channels and strings the screens show.
 */
package com.jalnetra.wearwifi;

import android.content.Context;
import android.net.IpConfiguration;
import android.net.LinkAddress;
import android.net.StaticIpConfiguration;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.util.List;

/**
 * Security codes are 0 none, 1 PSK, 2 EAP, 3 WEP; signal levels run from 0 to 4.
 */
public class WifiHelper {

	/**
	 * Receives the outcome of an operation; every path of the methods that take one calls
	 * onFinished exactly once, on the calling thread.
	 */
	public interface OperationCallback {
		void onFinished(boolean success);
	}

	// RSSI at or below MIN is level 0 and 0 %, at or above MAX the top level and 100 %
	private static final int MIN_RSSI = -100;
	private static final int MAX_RSSI = -55;
	private static final int LEVELS = 5;

	/**
	 * The manager comes from the application context, so it is the same whichever component's
	 * context is passed in.
	 */
	private static WifiManager getManager(Context context) {
		return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public static boolean isEnabled(Context context) {
		return getManager(context).isWifiEnabled();
	}

	public static boolean setEnabled(Context context, boolean enabled) {
		return getManager(context).setWifiEnabled(enabled);
	}

	// Reports whether the scan started; results come later with SCAN_RESULTS_AVAILABLE_ACTION
	public static void startScan(Context context, OperationCallback callback) {
		callback.onFinished(getManager(context).startScan());
	}

	public static boolean reconnect(Context context) {
		return getManager(context).reconnect();
	}

	public static void connectToWifi(Context context, int networkId, OperationCallback callback) {
		WifiManager manager = getManager(context);
		// The && short-circuits, so reconnect is only asked for when enabling succeeded. Passing
		// true to enableNetwork asks the system to connect to this network rather than the others.
		callback.onFinished(manager.enableNetwork(networkId, true) && manager.reconnect());
	}

	// Disabling drops the connection and keeps the system from joining the network again at once; it stays saved
	public static void disconnectWifi(Context context, int networkId, OperationCallback callback) {
		callback.onFinished(getManager(context).disableNetwork(networkId));
	}

	public static void forgetWifi(Context context, int networkId, OperationCallback callback) {
		WifiManager manager = getManager(context);
		// The configuration is only saved after the removal succeeds; if either step fails the
		// callback gets false.
		callback.onFinished(manager.removeNetwork(networkId) && manager.saveConfiguration());
	}

	// Nothing is added when a static value is invalid; a blank gateway or DNS is left out
	public static void connectToNewWifi(Context context, boolean hidden, String ssid, String bssid, String username, int security, String password, boolean staticIp, String ipAddress, String gateway, String prefixLength, String dns1, String dns2, OperationCallback callback) {
		// The SSID is stored in quotes as a text SSID. Only a non-empty BSSID pins the network to
		// one access point.
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = quote(ssid);
		if (bssid != null && bssid.length() > 0) {
			config.BSSID = bssid;
		}
		config.hiddenSSID = hidden;
		// Security codes other than 1 to 3 fall to the default branch and give an open network.
		// PSK and WEP secrets are quoted, which marks them as text rather than hex, and a null
		// password becomes an empty quoted string; the EAP password is passed unchanged.
		switch (security) {
			case 1:
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
				config.preSharedKey = quote(password);
				break;
			case 2:
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
				// Enterprise networks are always set up as PEAP with MSCHAPv2 inside, using
				// username as the identity.
				config.enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.PEAP);
				config.enterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.MSCHAPV2);
				config.enterpriseConfig.setIdentity(username);
				config.enterpriseConfig.setPassword(password);
				break;
			case 3:
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				// Both open and shared-key authentication are allowed, and the key in slot 0 is
				// used for sending.
				config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
				config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
				config.wepKeys[0] = quote(password);
				config.wepTxKeyIndex = 0;
				break;
			default:
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				break;
		}

		if (staticIp) {
			StaticIpConfiguration ipConfig = new StaticIpConfiguration();
			InetAddress address = parseIPv4(ipAddress);
			// 32 is the largest prefix allowed, not a default. A blank prefix, or "33", gives -1
			// and fails.
			int prefix = parseNumber(prefixLength, 32);
			if (address == null || prefix < 0) {
				callback.onFinished(false);
				return;
			}
			ipConfig.ipAddress = new LinkAddress(address, prefix);
			if (!isBlank(gateway)) {
				ipConfig.gateway = parseIPv4(gateway);
				if (ipConfig.gateway == null) {
					callback.onFinished(false);
					return;
				}
			}
			// DNS1 goes in before DNS2. If DNS1 is blank and DNS2 is set, that server ends up
			// first in the list.
			for (String dns : new String[] {dns1, dns2}) {
				if (!isBlank(dns)) {
					InetAddress server = parseIPv4(dns);
					if (server == null) {
						callback.onFinished(false);
						return;
					}
					ipConfig.dnsServers.add(server);
				}
			}
			config.setIpAssignment(IpConfiguration.IpAssignment.STATIC);
			config.setStaticIpConfiguration(ipConfig);
		}

		WifiManager manager = getManager(context);
		// -1 is the manager's failure value. Any other id goes to connectToWifi, which calls the
		// callback with the result of connecting.
		int networkId = manager.addNetwork(config);
		if (networkId == -1) {
			callback.onFinished(false);
			return;
		}
		connectToWifi(context, networkId, callback);
	}

	// Android keeps a text SSID in quotes; a hex SSID has none and is returned as it is
	public static String getSSID(WifiConfiguration config) {
		String ssid = config.SSID;
		if (ssid == null) {
			return "";
		}
		// Example: "\"Home\"" gives Home. A lone quote character is shorter than two and is
		// returned unchanged.
		return ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"") ? ssid.substring(1, ssid.length() - 1) : ssid;
	}

	/**
	 * The checks run in a fixed order and the first match wins: WEP, then PSK or SAE, then EAP.
	 * Example: [WPA2-PSK-CCMP][ESS] gives 1, [WPA2-EAP-CCMP] gives 2, and a null or empty string
	 * gives 0.
	 */
	public static int getSecurity(ScanResult scanResult) {
		String capabilities = scanResult.capabilities;
		if (capabilities == null) {
			return 0;
		} else if (capabilities.contains("WEP")) {
			return 3;
		} else if (capabilities.contains("PSK") || capabilities.contains("SAE")) {
			return 1;
		} else if (capabilities.contains("EAP")) {
			return 2;
		}
		return 0;
	}

	/**
	 * Key-management bits are checked before the WEP key, so a configuration with the PSK bit and
	 * a WEP key counts as PSK. WEP is only assumed when slot 0 holds a key.
	 */
	public static int getSecurity(WifiConfiguration config) {
		if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK) || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.SAE)) {
			return 1;
		} else if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP) || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X) || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.SUITE_B_192)) {
			return 2;
		} else if (config.wepKeys != null && config.wepKeys[0] != null) {
			return 3;
		}
		return 0;
	}

	// Not the manager's calculateSignalLevel, whose result differs between versions
	public static int getSignalLevel(ScanResult scanResult) {
		return scanResult == null ? 0 : getSignalLevel(scanResult.level);
	}

	public static int getSignalLevel(WifiInfo info) {
		return info == null ? 0 : getSignalLevel(info.getRssi());
	}

	/**
	 * The level is a linear scale between MIN_RSSI and MAX_RSSI, and integer division rounds it
	 * down. Example: -70 dBm gives 30 * 4 / 45 = 2, and -56 dBm gives 176 / 45 = 3, so only -55 or
	 * above reaches 4. A null scan result or info gives 0.
	 */
	private static int getSignalLevel(int rssi) {
		if (rssi <= MIN_RSSI) {
			return 0;
		} else if (rssi >= MAX_RSSI) {
			return LEVELS - 1;
		}
		return (rssi - MIN_RSSI) * (LEVELS - 1) / (MAX_RSSI - MIN_RSSI);
	}

	// Without a connection the info carries INVALID_RSSI
	public static boolean hasSignalLevel(WifiInfo info) {
		// A level of 0 from getSignalLevel(WifiInfo) can also mean there was no reading; this
		// check tells the two apart.
		return info != null && info.getRssi() > WifiInfo.INVALID_RSSI;
	}

	public static int getSignalPercentage(ScanResult scanResult) {
		if (scanResult == null) {
			return 0;
		}
		// This uses the same scale as the levels, rounded down and then clamped to 0..100.
		// Example: -70 dBm gives 30 * 100 / 45 = 66, and -40 dBm gives 133, which is clamped to
		// 100.
		int percentage = (scanResult.level - MIN_RSSI) * 100 / (MAX_RSSI - MIN_RSSI);
		return Math.max(0, Math.min(100, percentage));
	}

	public static int getChannel(ScanResult scanResult) {
		// Both public overloads need a non-null argument; they differ only in where the frequency
		// comes from.
		return getChannel(scanResult.frequency);
	}

	public static int getChannel(WifiInfo info) {
		return getChannel(info.getFrequency());
	}

	// 0 for a frequency outside the Wi-Fi bands
	private static int getChannel(int frequency) {
		// Examples: 2437 MHz gives (2437 - 2407) / 5 = 6, 5180 MHz gives 36 and 5955 MHz gives 1.
		// 2484 MHz is tested first because it is not on the 5 MHz grid of the other 2.4 GHz
		// channels.
		if (frequency == 2484) {
			return 14;
		} else if (frequency >= 2412 && frequency < 2484) {
			return (frequency - 2407) / 5;
		} else if (frequency > 5000 && frequency < 5925) {
			return (frequency - 5000) / 5;
		} else if (frequency > 5950 && frequency <= 7125) {
			return (frequency - 5950) / 5;
		}
		return 0;
	}

	// True from 4.9 GHz up, so the 6 GHz band also counts as not 2.4 GHz
	public static boolean is5GHz(ScanResult scanResult) {
		return scanResult.frequency >= 4900;
	}

	public static boolean isStaticIpConfig(WifiConfiguration config) {
		// A null configuration counts as not static. The getStaticIp readers below have no such
		// check and need a configuration.
		return config != null && config.getIpAssignment() == IpConfiguration.IpAssignment.STATIC;
	}

	public static String getStaticIpAddress(WifiConfiguration config) {
		StaticIpConfiguration ipConfig = config.getStaticIpConfiguration();
		// Each reader returns an empty string, never null, when the value is not stored.
		return ipConfig != null && ipConfig.ipAddress != null ? ipConfig.ipAddress.getAddress().getHostAddress() : "";
	}

	public static String getStaticIpGateway(WifiConfiguration config) {
		StaticIpConfiguration ipConfig = config.getStaticIpConfiguration();
		return ipConfig != null && ipConfig.gateway != null ? ipConfig.gateway.getHostAddress() : "";
	}

	public static String getStaticIpPrefix(WifiConfiguration config) {
		StaticIpConfiguration ipConfig = config.getStaticIpConfiguration();
		// The prefix comes back as decimal text, such as "24", in the form connectToNewWifi reads
		// back with parseNumber.
		return ipConfig != null && ipConfig.ipAddress != null ? "" + ipConfig.ipAddress.getPrefixLength() : "";
	}

	public static String getStaticIpDNS1(WifiConfiguration config) {
		return getDns(config, 0);
	}

	public static String getStaticIpDNS2(WifiConfiguration config) {
		return getDns(config, 1);
	}

	private static String getDns(WifiConfiguration config, int index) {
		StaticIpConfiguration ipConfig = config.getStaticIpConfiguration();
		if (ipConfig == null) {
			return "";
		}
		List<InetAddress> servers = ipConfig.dnsServers;
		// Index 0 is DNS1 and index 1 is DNS2. If the list has no entry at that index, or the
		// entry is null, the result is an empty string.
		return servers.size() > index && servers.get(index) != null ? servers.get(index).getHostAddress() : "";
	}

	private static String quote(String text) {
		return "\"" + (text == null ? "" : text) + "\"";
	}

	private static boolean isBlank(String text) {
		// Text made only of whitespace counts as blank.
		return text == null || text.trim().length() == 0;
	}

	// Only dotted decimal a.b.c.d, so no name is ever looked up
	private static InetAddress parseIPv4(String text) {
		if (text == null) {
			return null;
		}
		String[] parts = text.trim().split("\\.", -1);
		if (parts.length != 4) {
			return null;
		}
		byte[] bytes = new byte[4];
		for (int i = 0; i < 4; i++) {
			int value = parseNumber(parts[i], 255);
			if (value < 0) {
				return null;
			}
			bytes[i] = (byte) value;
		}
		try {
			// The catch turns any exception into null, the same result as every other rejection.
			return InetAddress.getByAddress(bytes);
		} catch (Exception e) {
			return null;
		}
	}

	// -1 unless the text is one to three digits with a value up to max
	private static int parseNumber(String text, int max) {
		text = text == null ? "" : text.trim();
		// The three-digit limit also keeps parseInt far from overflow. Example with max 255: "010"
		// gives 10 and "255" gives 255, while "256" and "-1" give -1.
		if (text.length() == 0 || text.length() > 3) {
			return -1;
		}
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) < '0' || text.charAt(i) > '9') {
				return -1;
			}
		}
		int value = Integer.parseInt(text);
		return value <= max ? value : -1;
	}
}
