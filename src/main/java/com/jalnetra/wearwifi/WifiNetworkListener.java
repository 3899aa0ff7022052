/*
 * Follows the Wi-Fi connection on each broadcast, keeps the complications and the notification
 * current, and probes for a captive portal. onReceive funnels into a handler locked on the class,
 * which first refreshes the complications. Only when the connected network ID differs from the
 * last one seen does it reset the portal flag, start a background probe and redraw the
 * notification. The probe thread writes its result under the same class lock and posts the
 * listener callback and a second notification refresh to the thread that started it. The network
 * ID, portal flag and listener are static, so all receiver instances and the UI share them.
 */
package com.jalnetra.wearwifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.jalnetra.wearlibrary.wear.complications.ComplicationsData;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;

public class WifiNetworkListener extends BroadcastReceiver {

	public static final String WIFI_NETWORK_COMPLICATION = "WIFI_NETWORK_COMPLICATION";
	public static final String WIFI_STATE_COMPLICATION = "WIFI_STATE_COMPLICATION";

	private static final String DEFAULT_SERVER = "clients3.google.com";
	private static final int SOCKET_TIMEOUT_MS = 10000;
	/**
	 * -1 means no connected network. It is compared with WifiInfo.getNetworkId() to spot a network
	 * change, and the probe thread reads it to drop stale results.
	 */
	private static int currentNetworkId = -1;
	private static boolean isCaptivePortal;
	/**
	 * A single static listener: setListener replaces any previous one, and null turns the callback
	 * off.
	 */
	private static OnCaptivePortalConnectionListener listener;

	@Override
	public void onReceive(Context context, Intent intent) {
		onWifiStateChanged(context);
	}

	public static String getCaptivePortalSignInUrl() {
		return "http://www.google.com";
	}

	public static boolean isCaptivePortalConnected() {
		return isCaptivePortal;
	}

	public static void setListener(OnCaptivePortalConnectionListener listener) {
		WifiNetworkListener.listener = listener;
	}

	/**
	 * Synchronized on the class, the same lock the probe thread takes before storing its result.
	 * An IP address of 0 counts as disconnected. The portal flag clears, but the notification is
	 * cleared only on the first such call after a connection, so repeated disconnect broadcasts
	 * don't redraw it.
	 */
	private static synchronized void onWifiStateChanged(Context context) {
		WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		final WifiInfo wifiInfo = wifiMgr.getConnectionInfo();

		updateComplication(context, wifiInfo);

		if (wifiInfo == null || wifiInfo.getIpAddress() == 0) {
			isCaptivePortal = false;
			if (currentNetworkId != -1) {
				currentNetworkId = -1;
				WifiNotification.updateNotification(context, null, null);
			}
			return;
		}

		// Comparing IDs makes repeated broadcasts for the same network do nothing here, while a
		// switch to a different network starts a fresh probe.
		if (currentNetworkId != wifiInfo.getNetworkId()) {
			currentNetworkId = wifiInfo.getNetworkId();
			isCaptivePortal = false;
			startCheck(context, wifiInfo);

			WifiNotification.updateNotification(context, wifiInfo, getConfig(context, wifiInfo));
		}
	}

	public static void updateComplication(Context context, WifiInfo wifiInfo) {
		String info = wifiInfo != null && WifiHelper.hasSignalLevel(wifiInfo) ?
				WifiDisplayHelper.getSSIDString(context, wifiInfo.getSSID()) : context.getString(R.string.complication_off);


		// Without a signal level the complication reads off; a connection is shown once its saved
		// configuration is found.
		WifiConfiguration config = getConfig(context, wifiInfo);
		if (config != null || !WifiHelper.hasSignalLevel(wifiInfo)) {
			int icon = WifiDisplayHelper.getIcon(null, wifiInfo, config);

			ComplicationsData.setTextAndIcon(context, WIFI_NETWORK_COMPLICATION, info, icon);
			ComplicationsData.setIcon(context, WIFI_STATE_COMPLICATION, icon);
		}
	}

	/**
	 * new Handler() binds to the calling thread's looper. onReceive runs on the main thread, so
	 * the listener callback and notification update run there too.
	 */
	private static void startCheck(final Context context, final WifiInfo wifiInfo) {
		final Handler handler = new Handler();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// Retry up to 20 times on network errors while still on the same network
				for (int i = 0; i < 20 && wifiInfo.getNetworkId() == currentNetworkId; i++) {
					try {
						final boolean result = checkIsCaptivePortal();
						// The network may have changed during the request; a result for an old
						// network is dropped. The check and the write hold the lock that a network
						// change takes, so the change can't come between them.
						synchronized (WifiNetworkListener.class) {
							if (wifiInfo.getNetworkId() == currentNetworkId) {
								isCaptivePortal = result;
								handler.post(new Runnable() {
									public void run() {
										if (listener != null) {
											listener.onCaptivePortalConnectionChanged();
										}
										WifiNotification.updateNotification(context, wifiInfo, getConfig(context, wifiInfo));
									}
								});
							}
						}
						// break runs after any completed request, whether its result was stored or
						// dropped. Only an IOException leads to a retry after a one second pause,
						// and if every attempt fails the flag stays false.
						break;
					} catch (IOException e) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException ignore) {
						}
					}
				}
			}
		});
		thread.start();
	}

	/**
	 * Returns the saved configuration whose networkId matches the connection. It returns null when
	 * info is null, the list is unavailable or no entry matches.
	 */
	private static WifiConfiguration getConfig(Context context, WifiInfo info) {
		if (info != null) {
			WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

			List<WifiConfiguration> list = wifiMgr.getConfiguredNetworks();
			if (list != null) {
				for (WifiConfiguration config : list) {
					if (config.networkId == info.getNetworkId()) {
						return config;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Requests /generate_204 from the server's IPv4 address with redirects off, so a redirect
	 * shows up as its own status code and counts as a portal. For example, 204 gives false and 302
	 * or 200 give true. Connect and read may each wait up to ten seconds. Lookup and connection
	 * failures propagate as IOException for the caller's retry loop.
	 */
	private static boolean checkIsCaptivePortal() throws IOException {
		HttpURLConnection urlConnection = null;
		try {
			InetAddress serverAddr = lookupHost(DEFAULT_SERVER);
			URL url = new URL("http://" + serverAddr.getHostAddress() + "/generate_204");
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setInstanceFollowRedirects(false);
			urlConnection.setConnectTimeout(SOCKET_TIMEOUT_MS);
			urlConnection.setReadTimeout(SOCKET_TIMEOUT_MS);
			urlConnection.setUseCaches(false);
			// Sends the request and waits for the response, so the status code is available on the
			// next line.
			urlConnection.getInputStream();

			// Any response other than 204 means the request was intercepted
			return urlConnection.getResponseCode() != HttpURLConnection.HTTP_NO_CONTENT;
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}

	/**
	 * Returns the first IPv4 address resolved. An unknown host, or a host with no IPv4 address,
	 * becomes an IOException, which the probe loop retries like any network error.
	 */
	private static InetAddress lookupHost(String hostname) throws IOException {
		InetAddress[] addresses;
		try {
			addresses = InetAddress.getAllByName(hostname);
		} catch (UnknownHostException e) {
			throw new IOException(hostname + " not found");
		}
		for (InetAddress address : addresses) {
			if (address instanceof Inet4Address) {
				return address;
			}
		}
		throw new IOException(hostname + " not found");
	}

	public interface OnCaptivePortalConnectionListener {
		void onCaptivePortalConnectionChanged();
	}
}
