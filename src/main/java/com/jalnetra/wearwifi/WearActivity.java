/*
 * Shows a searchable, sorted list of Wi-Fi networks that merges scan results, saved configurations
 * and the current connection. onCreate wires the list adapter and the interaction listener, then
 * refreshListItems picks one of two screens: a single enable-switch row when Wi-Fi is off, or the
 * full list with drawer actions, broadcast receivers and a scan. A scan-results broadcast rebuilds
 * wifiList through reloadWifiList, while a network-state broadcast only re-marks the connected
 * entry through reloadWifiState; both then call refreshList, which filters and sorts a copy for
 * display. wifiList is the shared state, and the receivers are dropped before they are registered
 * again and when the activity is destroyed.
 */
package com.jalnetra.wearwifi;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Toast;

import com.jalnetra.wearlibrary.wear.activities.WearActivityBase;
import com.jalnetra.wearlibrary.wear.features.Analytics;
import com.jalnetra.wearlibrary.wear.util.RateNotification;
import com.jalnetra.wearlibrary.wear.util.VersionHelper;
import com.jalnetra.wearlibrary.wear.util.WearListViewAdpater;
import com.jalnetra.wearlibrary.wear.views.ActivityActionDrawerItem;
import com.jalnetra.wearlibrary.wear.views.SearchableListActivityLayout;
import com.probelytics.runtime.ClassMetadata;
import com.probelytics.runtime.MethodMetadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A scan that finishes with no networks found is retried every second, so an empty list keeps
 * scanning until something appears or the activity is destroyed.
 */
@ClassMetadata(clazz= 7482085582784295744L, container = 7482085582784295744L, user = true)
public class WearActivity extends WearActivityBase {
	/**
	 * Request code for the settings screen; onActivityResult does not act on it.
	 */
	private static final int REQUEST_CODE_SETTINGS = 5023;
	/**
	 * Request code for the per-network screen; its result extras decide whether the list is
	 * rebuilt or a single entry is dropped.
	 */
	private static final int REQUEST_WIFI = 34241;

	/**
	 * One row of the list, created in one of three shapes: a scanned network (scanResult set), a
	 * saved-only network (configuration set, scanResult null), or the enable-switch placeholder
	 * (isSwitch true, every other field unset).
	 */
	@ClassMetadata(clazz= 1897684422547834896L, container = 1897684422547834896L, user = true)
	private static class WifiListItem {
		public boolean isSwitch;
		public String ssid;
		public WifiConfiguration configuration;
		public ScanResult scanResult;
		public WifiInfo wifiInfo;
		/**
		 * Security type as returned by WifiHelper; only passed on to choose the icon.
		 */
		public int security;
		/**
		 * Sort key in refreshList (higher comes first) and icon input; setInfo overwrites it with
		 * the live connection's level when one is available.
		 */
		public int signalLevel;

		@MethodMetadata(method= -58062149934918096L)
		public WifiListItem(String ssid, ScanResult scanResult) {
			this.ssid = ssid;
			this.scanResult = scanResult;
			this.signalLevel = WifiHelper.getSignalLevel(scanResult);
			this.security = WifiHelper.getSecurity(scanResult);
		}

		/**
		 * Saved network that the current scan did not see; its signal level is whatever WifiHelper
		 * gives for a null scan result.
		 */
		@MethodMetadata(method= -104417995607138304L)
		public WifiListItem(String ssid, WifiConfiguration configuration) {
			this.ssid = ssid;
			this.configuration = configuration;
			this.signalLevel = WifiHelper.getSignalLevel((ScanResult) null);
			this.security = WifiHelper.getSecurity(configuration);
		}

		/**
		 * Placeholder row that turns Wi-Fi on; ssid stays null, so it must never reach the filter
		 * or the comparator in refreshList.
		 */
		@MethodMetadata(method= 563418236341258064L)
		public WifiListItem() {
			this.isSwitch = true;
		}

		/**
		 * The signal level is only replaced when the info carries one; otherwise the level from
		 * the scan is kept.
		 */
		@MethodMetadata(method= -829514307096438480L)
		public void setInfo(WifiInfo info) {
			this.wifiInfo = info;
			if (WifiHelper.hasSignalLevel(info)) {
				this.signalLevel = WifiHelper.getSignalLevel(info);
			}
		}

		@MethodMetadata(method= -1879099704132655656L)
		public void setConfiguration(WifiConfiguration configuration) {
			this.configuration = configuration;
		}
	}

	private SearchableListActivityLayout layout;
	private BroadcastReceiver wifiScanReceiver;
	private BroadcastReceiver wifiStateReceiver;
	/**
	 * Master list of every known network; refreshList never changes it and only shows a filtered,
	 * sorted copy. reloadWifiList swaps in a new list instance.
	 */
	private ArrayList<WifiListItem> wifiList = new ArrayList<>();
	/**
	 * When false and no search filter is set, saved networks that are absent from the scan stay
	 * hidden.
	 */
	private boolean showSavedNetworks;

	@Override
	@MethodMetadata(method= 1560351202628187984L)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Analytics.logScreenEvent(this, "Wifi", "Show list");
		Analytics.logEvent(this, "Wifi", "Show list");

		layout = new SearchableListActivityLayout(this);
		setContentView(layout);

		// Label precedence: the switch row first, then a connected network (its state includes the
		// captive-portal flag), then a saved network with its saved state, and otherwise the bare
		// SSID.
		layout.setListAdapter(new WearListViewAdpater<WifiListItem>() {
			@Override
			@MethodMetadata(method= -693570232882399228L)
			public CharSequence getText(WifiListItem data) {
				if (data.isSwitch) {
					return makeLabel(getString(R.string.wifi), getString(R.string.wifi_disabled));
				}

				if (data.wifiInfo != null) {
					return makeLabel(
							WifiDisplayHelper.getSSIDString(WearActivity.this, data.ssid),
							WifiDisplayHelper.getStateString(WearActivity.this, data.wifiInfo,
									WifiNetworkListener.isCaptivePortalConnected()));
				}

				if (data.configuration != null) {
					return makeLabel(
							WifiDisplayHelper.getSSIDString(WearActivity.this, data.ssid),
							WifiDisplayHelper.getStateString(WearActivity.this, data.configuration));
				}

				return WifiDisplayHelper.getSSIDString(WearActivity.this, data.ssid);
			}

			@Override
			@MethodMetadata(method= 1875819557041572313L)
			public int getImageIcon(WifiListItem data) {
				if (data.isSwitch) {
					return R.drawable.ic_signal_wifi_off_white_48dp;
				}

				return WifiDisplayHelper.getIcon(data.security, data.signalLevel);
			}

			@Override
			@MethodMetadata(method= 5870886236699651352L)
			public int getIconTintColor(WifiListItem data) {
				return getResources().getColor(R.color.colorAccent);
			}
		});

		layout.setEmptyText(R.string.no_networks);
		layout.setEmptyProgressBarVisible(true);

		layout.setOnUserInteractionListener(new SearchableListActivityLayout.OnUserInteractionListener<WifiListItem>() {

			@Override
			@MethodMetadata(method= 2410692507496915091L)
			public void onItemClicked(WifiListItem data) {
				// Tapping the switch turns Wi-Fi on and moves straight to the full list; devices
				// without the Wi-Fi feature get a toast and stay on the switch screen.
				if (data.isSwitch) {
					if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI)) {
						WifiHelper.setEnabled(WearActivity.this, true);
						showWifis();
					} else {
						Toast.makeText(WearActivity.this, R.string.device_no_wifi, Toast.LENGTH_SHORT).show();
					}
				} else {
					// Any other row opens the detail screen with everything known about that
					// network; what the user does there comes back through onActivityResult.
					WifiActivity.show(WearActivity.this, REQUEST_WIFI, data.ssid, data.scanResult,
							data.configuration, data.wifiInfo);
				}
			}

			@Override
			@MethodMetadata(method= 1909031191583517911L)
			public void onItemLongClicked(WifiListItem data) {

			}

			@Override
			@MethodMetadata(method= -966041767051282192L)
			public void onSearchFilterChanged(String filter) {
				// Typing a filter only re-filters the current wifiList and does not trigger a
				// scan.
				refreshList(filter);
			}

			@Override
			@MethodMetadata(method= 377727474323507755L)
			public void onSearchFilterEntered(String filter) {

			}

			@Override
			@MethodMetadata(method= 1694874209443782764L)
			public void onSwipeRefreshed() {
				// A swipe-refresh re-checks the Wi-Fi state, so it can also switch between the
				// switch screen and the list.
				refreshListItems();
			}
		});

		refreshListItems();
	}

	/**
	 * Picks the screen for the current Wi-Fi state; the switch screen also turns off swipe
	 * refreshing.
	 */
	@MethodMetadata(method= 1482666074515204896L)
	private void refreshListItems() {
		if (WifiHelper.isEnabled(this)) {
			showWifis();
		} else {
			showWifiSwitch();
			layout.disableRefreshing();
		}
	}

	@MethodMetadata(method= 681788044122268617L)
	private void showWifiSwitch() {
		// Receivers and the captive-portal listener are removed so that broadcasts arriving while
		// Wi-Fi is off cannot rebuild the list under the switch row.
		unregisterReceivers();

		layout.getDrawer().clearActions();

		List<WifiListItem> items = new ArrayList<>();
		items.add(new WifiListItem());
		layout.setListItems(null, items);
	}

	@MethodMetadata(method= 2118838962432448004L)
	private void showWifis() {
		// The receivers of an earlier call are dropped first, so a refresh does not register them twice.
		unregisterReceivers();

		// Actions from an earlier call are cleared so that repeated refreshes do not pile up
		// duplicate drawer entries.
		layout.getDrawer().clearActions();

		layout.getDrawer()
				.addAction().setAction(R.drawable.action_refresh, R.string.refresh, new ActivityActionDrawerItem.OnActionListener() {

					@Override
					@MethodMetadata(method= 3714129917553875495L)
					public boolean onInterceptDelay() {
						return false;
					}

					@Override
					@MethodMetadata(method= 638076191224707152L)
					public void onClick() {
						scan();
					}

				});

		layout.getDrawer()
				.addAction().setAction(R.drawable.action_signal, R.string.radar, new ActivityActionDrawerItem.OnActionListener() {

					@Override
					@MethodMetadata(method= -6371721017864004153L)
					public boolean onInterceptDelay() {
						return false;
					}

					@Override
					@MethodMetadata(method= -1087679670357956940L)
					public void onClick() {
						WifiRadarActivity.show(WearActivity.this);
					}

				});

		layout.addSearchAction();

		// The saved-networks toggle always starts hidden each time the list screen is built;
		// setShowSavedNetworks also does the first refreshList.
		setShowSavedNetworks(layout.getDrawer().addAction(), false);

		// Turning Wi-Fi off goes through a delayed action with its own in-progress text, then
		// falls back to the switch screen.
		layout.getDrawer()
				.addAction().setDelayedAction(R.drawable.ic_signal_wifi_off_white_48dp, R.string.disable_wifi, R.string.disabling,
				new ActivityActionDrawerItem.OnActionListener() {

					@Override
					@MethodMetadata(method= -3620886927477105039L)
					public boolean onInterceptDelay() {
						return false;
					}

					@Override
					@MethodMetadata(method= -1133901139245138096L)
					public void onClick() {
						WifiHelper.setEnabled(WearActivity.this, false);
						showWifiSwitch();
					}

				});

		layout.getDrawer()
				.addAction().setAction(R.drawable.action_settings, R.string.settings, new ActivityActionDrawerItem.OnActionListener() {

					@Override
					@MethodMetadata(method= -5863235437889611656L)
					public boolean onInterceptDelay() {
						return false;
					}

					@Override
					@MethodMetadata(method= -49652959628458241L)
					public void onClick() {
						AppSettingsActivity.showSettings(WearActivity.this, REQUEST_CODE_SETTINGS);
					}

				});

		layout.getDrawer().peekActionMenu();

		// wifiList is cleared first because reloadWifiList returns early when Wi-Fi is off, which
		// would otherwise leave entries from a previous session in place.
		wifiList.clear();
		reloadWifiList();
		refreshList();

		// A change in captive-portal status only changes labels, so redrawing the list is enough.
		WifiNetworkListener.setListener(new WifiNetworkListener.OnCaptivePortalConnectionListener() {

			@Override
			@MethodMetadata(method= 652670617999897665L)
			public void onCaptivePortalConnectionChanged() {
				refreshList();
			}

		});

		// New scan results rebuild wifiList completely, including saved networks and the connected
		// entry.
		wifiScanReceiver = new BroadcastReceiver() {

			@Override
			@MethodMetadata(method= -394559899030131205L)
			public void onReceive(Context context, Intent intent) {
				reloadWifiList();
				refreshList();
			}

		};

		registerReceiver(wifiScanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

		// A connection change keeps the current entries and only moves the connected mark
		// (wifiInfo) to the right item.
		wifiStateReceiver = new BroadcastReceiver() {

			@Override
			@MethodMetadata(method= -498899143321632704L)
			public void onReceive(Context context, Intent intent) {
				reloadWifiState();
				refreshList();
			}

		};

		registerReceiver(wifiStateReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));

		scan();

		// On Wear 2 the code either warns that location mode is off or asks for coarse location
		// permission; the scan above starts in both cases.
		if (VersionHelper.isAndroidWear2(this)) {
			if (Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE,
					Settings.Secure.LOCATION_MODE_OFF) == Settings.Secure.LOCATION_MODE_OFF) {
				Toast.makeText(this, R.string.location_mode_off, Toast.LENGTH_LONG).show();
			} else {
				checkPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
			}
		}
	}

	@MethodMetadata(method= -3058077496187241936L)
	private void setShowSavedNetworks(final ActivityActionDrawerItem action, final boolean value) {
		layout.scrollToTop();

		showSavedNetworks = value;
		refreshList();

		action.setAction(value ? R.drawable.action_check : R.drawable.action_cancel, R.string.saved_networks,
				new ActivityActionDrawerItem.OnActionListener() {

					@Override
					@MethodMetadata(method= -1534765175011985884L)
					public boolean onInterceptDelay() {
						return false;
					}

					@Override
					@MethodMetadata(method= 1419507719066755213L)
					public void onClick() {
						setShowSavedNetworks(action, !value);
					}

				});
	}

	@Override
	@MethodMetadata(method= -671250136752239256L)
	protected void onDestroy() {
		unregisterReceivers();
		super.onDestroy();
	}

	@Override
	@MethodMetadata(method= -363170131077321041L)
	protected void onResume() {
		super.onResume();
		if (WifiHelper.isEnabled(this)) {
			scan();
		}
	}

	/**
	 * Safe to call more than once: each receiver is unregistered only when set and then set to
	 * null.
	 */
	@MethodMetadata(method= -7629026433064201379L)
	private void unregisterReceivers() {
		WifiNetworkListener.setListener(null);

		if (wifiScanReceiver != null) {
			unregisterReceiver(wifiScanReceiver);
			wifiScanReceiver = null;
		}

		if (wifiStateReceiver != null) {
			unregisterReceiver(wifiStateReceiver);
			wifiStateReceiver = null;
		}
	}

	@MethodMetadata(method= 3871702675981159140L)
	private void refreshList() {
		refreshList(layout.getSearchFilter());
	}

	/**
	 * With no filter, a row is kept when it came from the scan, or when saved networks are shown.
	 * With a filter, any row whose SSID contains it case-insensitively is kept, whatever
	 * showSavedNetworks is; for example filter "Ho" keeps "home".
	 */
	@MethodMetadata(method= -3747624326255438928L)
	private void refreshList(String filter) {
		List<WifiListItem> list = new ArrayList<>();

		for (WifiListItem item : wifiList) {
			if (filter == null) {
				if (showSavedNetworks || item.scanResult != null) {
					list.add(item);
				}
			} else {
				if (item.ssid.toLowerCase().contains(filter.toLowerCase())) {
					list.add(item);
				}
			}
		}

		Collections.sort(list, new Comparator<WifiListItem>() {

			@Override
			@MethodMetadata(method= -105141844123222780L)
			public int compare(WifiListItem first, WifiListItem second) {
				int result;

				// The connected network sorts first: if first is connected and second is not, this
				// gives compare(false, true) = -1.
				result = Boolean.compare(second.wifiInfo != null, first.wifiInfo != null);
				if (result != 0) {
					return result;
				}

				// Stronger signal comes first: levels 3 and 1 give 1 - 3 = -2, so the level-3
				// entry sorts ahead.
				result = second.signalLevel - first.signalLevel;
				if (result != 0) {
					return result;
				}

				// Equal connection status and level fall back to alphabetical SSID order.
				return first.ssid.compareTo(second.ssid);
			}

		});

		layout.setListItems(filter, list);
	}

	@MethodMetadata(method= 5762322261213209944L)
	private void reloadWifiState() {
		WifiManager manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

		// Every mark is cleared first, so a disconnect leaves no entry shown as connected.
		for (WifiListItem item : wifiList) {
			item.wifiInfo = null;
		}

		WifiInfo info = manager.getConnectionInfo();
		if (info != null) {
			for (WifiListItem item : wifiList) {
				if (item.configuration != null) {
					// The connection is matched through the saved configuration's network id, so a
					// network without a configuration is never marked as connected.
					if (info.getNetworkId() == item.configuration.networkId) {
						item.setInfo(info);
						break;
					}
				}
			}
		}
	}

	@MethodMetadata(method= 2500704032855407323L)
	private void reloadWifiList() {
		WifiManager manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

		// With Wi-Fi off, the current list is left as it is rather than cleared.
		if (!manager.isWifiEnabled()) {
			return;
		}

		wifiList.clear();
		List<ScanResult> scanResults = manager.getScanResults();
		if (scanResults != null) {
			if (scanResults.size() > 0) {
				RateNotification.mayShowRateNotification(this, "wifilist");
			}

			for (ScanResult scanResult : scanResults) {
				wifiList.add(new WifiListItem(scanResult.SSID, scanResult));
			}
		}

		// remove duplicates
		ArrayList<WifiListItem> temp = new ArrayList<>(wifiList);
		// For example, A named "Net" and B with an empty SSID share a BSSID: the pass with A
		// removes B, and the later pass with B is skipped because B is no longer in temp. When
		// both SSIDs are empty, neither branch runs and both entries are kept.
		for (WifiListItem first : wifiList) {
			for (WifiListItem second : wifiList) {
				// equals is the Object identity check, so this skips pairing an item with itself.
				// An entry already removed removes no other, so of entries sharing a BSSID one is
				// kept, a named one where there is one.
				if (!first.equals(second) && temp.contains(first) && first.scanResult.BSSID.equals(second.scanResult.BSSID)) {
					if (first.ssid.length() > 0) {
						temp.remove(second);
					} else if (second.ssid.length() > 0) {
						temp.remove(first);
					}
				}
			}
		}
		wifiList = temp;

		// Each saved configuration is attached to the first scanned entry whose SSID equals it;
		// one that matches nothing is added as a saved-only row.
		List<WifiConfiguration> configs = manager.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration config : configs) {
				String ssid = WifiHelper.getSSID(config);

				boolean found = false;
				for (WifiListItem item : wifiList) {
					if (item.scanResult != null) {
						if (item.scanResult.SSID.equals(ssid)) {
							item.setConfiguration(config);
							found = true;
							break;
						}
					}
				}

				if (!found) {
					wifiList.add(new WifiListItem(ssid, config));
				}
			}
		}

		// The connected mark depends on the configurations attached above, so it is set last.
		reloadWifiState();
	}

	@Override
	@MethodMetadata(method= 4626062217054692840L)
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_WIFI) {
			if (resultCode == Activity.RESULT_OK) {
				// Adding, connecting or disconnecting changes several entries, so the list is
				// rebuilt from the manager and a fresh scan is started.
				if (data.hasExtra(WifiActivity.EXTRA_ADDED) ||
						data.hasExtra(WifiActivity.EXTRA_CONNECTED) ||
						data.hasExtra(WifiActivity.EXTRA_DISCONNECTED)) {
					layout.scrollToTop();
					reloadWifiList();
					refreshList();
					scan();
				}

				if (data.hasExtra(WifiActivity.EXTRA_REMOVED)) {
					// The removed network's id is read with -1 as the default when the extra holds
					// no value.
					int networkId = data.getIntExtra(WifiActivity.EXTRA_REMOVED, -1);

					layout.scrollToTop();
					int index = -1;
					for (int i = 0; i < wifiList.size(); i++) {
						WifiListItem item = wifiList.get(i);
						if (item.configuration != null) {
							if (item.configuration.networkId == networkId) {
								index = i;
								break;
							}
						}
					}

					// When no entry carries that id, the whole list is cleared and the scan that
					// follows fills it again through the scan receiver.
					if (index >= 0) {
						wifiList.remove(index);
					} else {
						wifiList.clear();
					}
					refreshList();
					scan();
				}
			}
		}
	}

	@MethodMetadata(method= -849424501318568544L)
	private void scan() {
		WifiHelper.startScan(this, new WifiHelper.OperationCallback() {

			@Override
			@MethodMetadata(method= 1115971190789821975L)
			public void onFinished(boolean result) {
				// Each finished scan schedules a check one second later. While wifiList is still
				// empty, that check starts another scan, and the cycle repeats until networks are
				// found or the activity is destroyed.
				new Handler().postDelayed(new Runnable() {

					@Override
					@MethodMetadata(method= 408063410990417875L)
					public void run() {
						if (!isDestroyed() && wifiList.size() == 0) { // retry while no networks were found
							scan();
						}
					}

				}, 1000); // 1 second
			}

		});
	}

}
