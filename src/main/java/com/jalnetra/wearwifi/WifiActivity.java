/*
 * Shows a detail and edit screen for one Wi-Fi network, built entirely from the extras that show
 * or getStartPendingIntent put on the launching intent. refresh reads those extras every time it
 * runs and picks one of four forms. A live WifiInfo gives the active form. A scan result without a
 * saved config gives the new-network form, a scan result with a config gives the known form, and
 * anything else gives the saved form. Static IP values live in activity fields; each is edited in
 * IpSettingsInputActivity, written back in onActivityResult, and then refresh rebuilds the whole
 * form. Connect, disconnect, add and forget go through WifiHelper callbacks, which set a result
 * extra and finish on success.
 */
package com.jalnetra.wearwifi;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.jalnetra.wearlibrary.wear.activities.WearActivityBase;
import com.jalnetra.wearlibrary.wear.features.Analytics;
import com.jalnetra.wearlibrary.wear.features.LicenseState;
import com.jalnetra.wearlibrary.wear.features.WearIntents;
import com.jalnetra.wearlibrary.wear.util.ConfirmAnimation;
import com.jalnetra.wearlibrary.wear.views.ActivityActionDrawerItem;
import com.jalnetra.wearlibrary.wear.views.FormActivityLayout;
import com.jalnetra.wearlibrary.wear.views.FormButton;
import com.jalnetra.wearlibrary.wear.views.FormEditText;
import com.jalnetra.wearlibrary.wear.views.FormTitleView;

import java.util.Random;

/**
 * Activity that builds its form and drawer actions in code instead of inflating a layout, and
 * tears them down and rebuilds them on every refresh.
 */
public class WifiActivity extends WearActivityBase {

    /**
     * Private extra keys written by show and getStartPendingIntent and read back in refresh; any
     * of the four values may be absent, and refresh picks the form from which ones are non-null.
     */
    private static final String EXTRA_SSID = "EXTRA_SSID";
    private static final String EXTRA_SCAN_RESULT = "EXTRA_SCAN_RESULT";
    private static final String EXTRA_CONFIG = "EXTRA_CONFIG";
    private static final String EXTRA_WIFI_INFO = "EXTRA_WIFI_INFO";

    /**
     * Result extras set before finish: EXTRA_ADDED and EXTRA_DISCONNECTED carry true, while
     * EXTRA_CONNECTED and EXTRA_REMOVED carry the network id as an int.
     */
    public static final String EXTRA_ADDED = "EXTRA_ADDED";
    public static final String EXTRA_CONNECTED = "EXTRA_CONNECTED";
    public static final String EXTRA_DISCONNECTED = "EXTRA_DISCONNECTED";
    public static final String EXTRA_REMOVED = "EXTRA_REMOVED";

    /**
     * Request codes that onActivityResult uses to tell apart a captive-portal sign-in from the
     * five static IP field editors; they must stay distinct from each other.
     */
    private static final int REQUEST_SIGN_IN = 89821;
    private static final int REQUEST_STATIC_IP = 53465;
    private static final int REQUEST_STATIC_GATEWAY = 21421;
    private static final int REQUEST_STATIC_PREFIX_LENGTH = 12312;
    private static final int REQUEST_STATIC_DNS_1 = 75432;
    private static final int REQUEST_STATIC_DNS_2 = 32145;

    /**
     * Starts the screen for a result, so the caller receives one of the EXTRA_ADDED,
     * EXTRA_CONNECTED, EXTRA_DISCONNECTED or EXTRA_REMOVED extras when an action succeeds.
     */
    public static void show(Activity activity, int requestCode, String ssid, ScanResult scanResult, WifiConfiguration config, WifiInfo wifiInfo) {
        Intent intent = new Intent(activity, WifiActivity.class);
        intent.putExtra(EXTRA_SSID, ssid);
        intent.putExtra(EXTRA_CONFIG, config);
        intent.putExtra(EXTRA_SCAN_RESULT, scanResult);
        intent.putExtra(EXTRA_WIFI_INFO, wifiInfo);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Leaves out the scan result, so a screen opened this way shows the active form when wifiInfo
     * is set and the saved form otherwise.
     */
    public static PendingIntent getStartPendingIntent(Context context, String ssid, WifiConfiguration config, WifiInfo wifiInfo) {
        Intent intent = new Intent(context, WifiActivity.class);
        intent.putExtra(EXTRA_SSID, ssid);
        intent.putExtra(EXTRA_CONFIG, config);
        intent.putExtra(EXTRA_WIFI_INFO, wifiInfo);
        // Intent matching ignores extras, so with flags 0 a PendingIntent equal to an earlier one
        // would come back with the earlier extras; a random request code keeps these
        // PendingIntents apart.
        return PendingIntent.getActivity(context, new Random().nextInt(), intent, 0);
    }

    /**
     * Recreated only in onCreate; refresh empties it and refills it in place.
     */
    private FormActivityLayout layout;
    /**
     * Created once and appended again on each rebuild, so text the user has typed survives the
     * refreshes triggered by the toggles and IP edits.
     */
    private FormEditText passwordEditText;
    private FormEditText ssidEditText;
    private boolean showPassword;
    /**
     * True means the new-network form shows the editable static IP rows instead of DHCP;
     * connectToNewWifi also passes it to WifiHelper.
     */
    private boolean showStaticIpSettings;
    private FormEditText usernameEditText;

    /**
     * Static IP values kept as plain strings, shown in the new-network form and handed as they are
     * to WifiHelper.connectToNewWifi.
     */
    private String staticIpAddress;
    private String staticIpGateway;
    private String staticPrefixLength;
    private String staticDNS1;
    private String staticDNS2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.logEvent(this, "Wifi", "Show wifi");
        layout = new FormActivityLayout(this);
        passwordEditText = new FormEditText(this);
        ssidEditText = new FormEditText(this);
        usernameEditText = new FormEditText(this);
        setContentView(layout);
        // These defaults are assigned on every onCreate; savedInstanceState is not read for them.
        showPassword = false;
        showStaticIpSettings = false;
        staticIpAddress = "192.168.0.10";
        staticIpGateway = "192.168.0.1";
        staticPrefixLength = "24";
        staticDNS1 = "8.8.8.8";
        staticDNS2 = "8.8.4.4";
        // Builds the first form; it must come after the views above exist, because refresh appends
        // them.
        refresh();
        // Runs after refresh has added the drawer actions, so the peek reveals the actions for the
        // chosen form.
        layout.getDrawer().peekActionMenu();
    }

    /**
     * Rebuilds the whole screen from the launching intent's extras plus the current field state.
     * This is how every toggle and every edited value becomes visible.
     */
    private void refresh() {
        String ssid = getIntent().getStringExtra(EXTRA_SSID);
        WifiConfiguration config = getIntent().getParcelableExtra(EXTRA_CONFIG);
        ScanResult scanResult = getIntent().getParcelableExtra(EXTRA_SCAN_RESULT);
        WifiInfo wifiInfo = getIntent().getParcelableExtra(EXTRA_WIFI_INFO);

        // Both the form and the drawer are cleared first; without this, every refresh would stack
        // a second set of rows and actions under the old ones.
        layout.clearViews();
        getDrawer().clearActions();

        // A live WifiInfo takes priority over a scan result, so a network that is connected is
        // shown as active even when scan data is also present.
        if (wifiInfo != null) {
            showActiveNetwork(layout, ssid, wifiInfo, config);
            // clear notification
            WifiNotification.clearNotification(this);
        } else if (scanResult != null) {
            // A scan result without a saved configuration means the network has never been added,
            // so the input form is shown instead of the known-network view.
            if (config == null) {
                showNewNetwork(layout, ssid, scanResult);
            } else {
                showKnownNetwork(layout, ssid, scanResult, config);
            }
        } else {
            // Neither live info nor a scan result, so only the stored configuration is available
            // to show.
            showSavedNetwork(layout, ssid, config);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The sign-in result is handled whatever the result code: the watch reconnects and the
        // screen closes.
        if (requestCode == REQUEST_SIGN_IN) {
            WifiHelper.reconnect(this);
            finish();
        } else if (requestCode == REQUEST_STATIC_IP && resultCode == RESULT_OK) {
            staticIpAddress = data.getStringExtra(IpSettingsInputActivity.EXTRA_TEXT);
            if (staticIpAddress.lastIndexOf('.') != -1) {
                String prefix = staticIpAddress.substring(0, staticIpAddress.lastIndexOf('.') + 1);
                if (!staticIpGateway.startsWith(prefix)) {
                    staticIpGateway = prefix + "1";
                }
                if (!staticDNS1.startsWith(prefix)) {
                    staticDNS1 = prefix + "2";
                }
                if (!staticDNS2.startsWith(prefix)) {
                    staticDNS2 = prefix + "3";
                }
            }
            // Rebuilds the form so the static rows show the new address and any adjusted gateway
            // and DNS values.
            refresh();
        } else if (requestCode == REQUEST_STATIC_GATEWAY && resultCode == RESULT_OK) {
            // Unlike the address, editing the gateway, prefix length or either DNS value replaces
            // only that one field.
            staticIpGateway = data.getStringExtra(IpSettingsInputActivity.EXTRA_TEXT);
            refresh();
        } else if (requestCode == REQUEST_STATIC_PREFIX_LENGTH && resultCode == RESULT_OK) {
            staticPrefixLength = data.getStringExtra(IpSettingsInputActivity.EXTRA_TEXT);
            refresh();
        } else if (requestCode == REQUEST_STATIC_DNS_1 && resultCode == RESULT_OK) {
            staticDNS1 = data.getStringExtra(IpSettingsInputActivity.EXTRA_TEXT);
            refresh();
        } else if (requestCode == REQUEST_STATIC_DNS_2 && resultCode == RESULT_OK) {
            staticDNS2 = data.getStringExtra(IpSettingsInputActivity.EXTRA_TEXT);
            refresh();
        }
    }


    /**
     * Active form: read-only rows for the live connection (link speed, frequency, channel, signal,
     * security, IP), the saved IP settings, and drawer actions to disconnect or forget.
     */
    private void showActiveNetwork(FormActivityLayout layout, String ssid, final WifiInfo wifiInfo, final WifiConfiguration config) {
        FormTitleView titleView = new FormTitleView(this);
        layout.appendView(titleView);
        // The state line also reflects whether WifiNetworkListener reports a captive portal, so it
        // matches the sign-in button added below.
        titleView.setTitle(WifiDisplayHelper.getSSIDString(this, ssid),
                WifiDisplayHelper.getIcon(null, wifiInfo, config),
                getResources().getColor(R.color.colorAccent),
                WifiDisplayHelper.getStateString(this, wifiInfo, WifiNetworkListener.isCaptivePortalConnected()));

        // The sign-in row appears only while a captive portal is detected. Its URL is opened with
        // REQUEST_SIGN_IN so that onActivityResult reconnects and closes the screen when the
        // browser returns.
        if (WifiNetworkListener.isCaptivePortalConnected()) {
            FormButton signInButton = new FormButton(this);
            layout.appendView(signInButton);
            signInButton.setAction(R.drawable.action_lock, getString(R.string.sign_into_network), new FormButton.OnActionListener() {
                @Override
                public boolean onInterceptDelay() {
                    return false;
                }

                @Override
                public void onClick() {
                    if (checkFullVersion()) {
                        Analytics.logEvent(WifiActivity.this, "Wifi", "Sign in to wifi");
                        WearIntents.openSignInURL(WifiActivity.this, REQUEST_SIGN_IN, WifiNetworkListener.getCaptivePortalSignInUrl());
                    }
                }
            });
        }

        FormButton linkSpeedButton = new FormButton(this);
        layout.appendView(linkSpeedButton);
        // Disabled value rows only display text; unlike the IP editors, they carry no click
        // listener.
        linkSpeedButton.setDisabledValueAction(R.drawable.action_signal, makeLabel(R.string.link_speed, WifiDisplayHelper.getLinkSpeedString(wifiInfo)));

        FormButton frequencyButton = new FormButton(this);
        layout.appendView(frequencyButton);
        frequencyButton.setDisabledValueAction(R.drawable.action_signal, makeLabel(R.string.frequency, WifiDisplayHelper.getFrequencyString(wifiInfo)));

        FormButton channelButton = new FormButton(this);
        layout.appendView(channelButton);
        channelButton.setDisabledValueAction(R.drawable.action_signal, makeLabel(R.string.channel, WifiDisplayHelper.getChannelString(wifiInfo)));

        FormButton signalStrengthButton = new FormButton(this);
        layout.appendView(signalStrengthButton);
        // The signal row's icon is chosen from the computed signal level rather than a fixed
        // drawable, so it changes with reception.
        signalStrengthButton.setDisabledValueAction(
                WifiDisplayHelper.getIcon(0, WifiHelper.getSignalLevel(wifiInfo)),
                makeLabel(R.string.signal_strength, WifiDisplayHelper.getSignalStrengthString(this, wifiInfo)));

        FormButton securityButton = new FormButton(this);
        layout.appendView(securityButton);
        securityButton.setDisabledValueAction(R.drawable.action_lock, makeLabel(R.string.security, WifiDisplayHelper.getSecurityString(config)));

        FormButton ipAddressButton = new FormButton(this);
        layout.appendView(ipAddressButton);
        ipAddressButton.setDisabledValueAction(R.drawable.action_network, makeLabel(R.string.ip_address, WifiDisplayHelper.getIpString(wifiInfo)));

        // Security and IP settings come from the saved configuration, not from the live WifiInfo.
        addIpSettingsViews(layout, config);

        ActivityActionDrawerItem disconnectAction = layout.getDrawer().addAction();
        // A delayed action shows the second label while it is pending before onClick runs, so an
        // accidental disconnect can be noticed.
        disconnectAction.setDelayedAction(R.drawable.action_logout, R.string.disconnect, R.string.disconnecting, new ActivityActionDrawerItem.OnActionListener() {
            @Override
            public boolean onInterceptDelay() {
                return false;
            }

            @Override
            public void onClick() {
                disconnectWifi(wifiInfo);
            }
        });

        ActivityActionDrawerItem removeAction = layout.getDrawer().addAction();
        removeAction.setDelayedAction(R.drawable.action_delete, R.string.forget, R.string.deleting, new ActivityActionDrawerItem.OnActionListener() {
            @Override
            public boolean onInterceptDelay() {
                return false;
            }

            @Override
            public void onClick() {
                // Forgetting uses the config's network id; the forget actions in the saved and
                // known forms do the same.
                forgetWifi(config);
            }
        });
    }

    /**
     * Saved form for a stored network with no live or scan data: title, security and IP settings,
     * plus a forget action.
     */
    private void showSavedNetwork(FormActivityLayout layout, String ssid, final WifiConfiguration config) {
        FormTitleView titleView = new FormTitleView(this);
        layout.appendView(titleView);
        titleView.setTitle(WifiDisplayHelper.getSSIDString(this, ssid),
                WifiDisplayHelper.getIcon(null, null, config),
                getResources().getColor(R.color.colorAccent),
                WifiDisplayHelper.getStateString(this, config));

        FormButton securityButton = new FormButton(this);
        layout.appendView(securityButton);
        securityButton.setDisabledValueAction(R.drawable.action_lock, makeLabel(R.string.security, WifiDisplayHelper.getSecurityString(config)));

        addIpSettingsViews(layout, config);

        ActivityActionDrawerItem removeAction = layout.getDrawer().addAction();
        removeAction.setDelayedAction(R.drawable.action_delete, R.string.forget, R.string.deleting, new ActivityActionDrawerItem.OnActionListener() {
            @Override
            public boolean onInterceptDelay() {
                return false;
            }

            @Override
            public void onClick() {
                forgetWifi(config);
            }
        });
    }

    /**
     * New-network form: optional SSID and username fields, a password field or open-network
     * security row, a DHCP/static toggle with editable static values, signal details, and a
     * connect action.
     */
    private void showNewNetwork(FormActivityLayout layout, String ssid, final ScanResult scanResult) {
        FormTitleView titleView = new FormTitleView(this);
        layout.appendView(titleView);
        titleView.setTitle(WifiDisplayHelper.getSSIDString(this, ssid),
                WifiDisplayHelper.getIcon(scanResult, null, null),
                getResources().getColor(R.color.colorAccent), null);

        // A blank or whitespace-only SSID marks a hidden network, so the user must type the name.
        boolean isHiddenSSID = ssid.trim().length() == 0;
        if (isHiddenSSID) {
            layout.appendView(ssidEditText);
            ssidEditText.setHint(getString(R.string.ssid));
        }

        // security type 2 needs a username
        if (WifiHelper.getSecurity(scanResult) == 2) {
            layout.appendView(usernameEditText);
            usernameEditText.setHint(getString(R.string.username));
        }

        // security type 0 is an open network without password
        if (WifiHelper.getSecurity(scanResult) == 0) {
            FormButton securityButton = new FormButton(this);
            layout.appendView(securityButton);
            securityButton.setDisabledValueAction(R.drawable.action_lock, makeLabel(R.string.security, WifiDisplayHelper.getSecurityString(scanResult)));
        } else {
            layout.appendView(passwordEditText);
            // The hint names the security type read from the scan result.
            passwordEditText.setHint(getString(R.string.password, getString(WifiDisplayHelper.getSecurityString(scanResult))));

            passwordEditText.setText(passwordEditText.getText());

            final FormButton showPasswordButton = new FormButton(this);
            layout.appendView(showPasswordButton);
            // Sets the password field's input type and binds the toggle button's icon and listener
            // for the current showPassword value.
            updateShowPassword(passwordEditText, showPasswordButton);
        }

        // Each branch adds a toggle row that flips showStaticIpSettings and refreshes, so the form
        // switches between the DHCP row and the five editable static rows.
        if (!showStaticIpSettings) {
            FormButton showStaticSettingsButton = new FormButton(this);
            layout.appendView(showStaticSettingsButton);
            showStaticSettingsButton.setValueAction(R.drawable.action_network, makeLabel(R.string.ip_settings, R.string.settings_dhcp), new FormButton.OnActionListener() {
                @Override
                public boolean onInterceptDelay() {
                    return false;
                }

                @Override
                public void onClick() {
                    showStaticIpSettings = !showStaticIpSettings;
                    refresh();
                }
            });
        } else {
            FormButton showStaticSettingsButton = new FormButton(this);
            layout.appendView(showStaticSettingsButton);
            showStaticSettingsButton.setValueAction(R.drawable.action_network, makeLabel(R.string.ip_settings, R.string.settings_static_ip), new FormButton.OnActionListener() {
                @Override
                public boolean onInterceptDelay() {
                    return false;
                }

                @Override
                public void onClick() {
                    showStaticIpSettings = !showStaticIpSettings;
                    refresh();
                }
            });

            // Each static row opens IpSettingsInputActivity prefilled with the current value,
            // under its own request code; editing requires the full version.
            final FormButton staticIpAddressButton = new FormButton(this);
            layout.appendView(staticIpAddressButton);
            staticIpAddressButton.setValueAction(R.drawable.action_settings, makeLabel(R.string.static_ip_address, staticIpAddress), new FormButton.OnActionListener() {
                @Override
                public boolean onInterceptDelay() {
                    return false;
                }

                @Override
                public void onClick() {
                    if (checkFullVersion()) {
                        IpSettingsInputActivity.queryText(WifiActivity.this, REQUEST_STATIC_IP, R.string.static_ip_address, R.string.static_ip_address, staticIpAddress);
                    }
                }
            });

            final FormButton staticGatewayAddressButton = new FormButton(this);
            layout.appendView(staticGatewayAddressButton);
            staticGatewayAddressButton.setValueAction(R.drawable.action_settings, makeLabel(R.string.static_ip_gateway, staticIpGateway), new FormButton.OnActionListener() {
                @Override
                public boolean onInterceptDelay() {
                    return false;
                }

                @Override
                public void onClick() {
                    if (checkFullVersion()) {
                        IpSettingsInputActivity.queryText(WifiActivity.this, REQUEST_STATIC_GATEWAY, R.string.static_ip_gateway, R.string.static_ip_gateway, staticIpGateway);
                    }
                }
            });

            final FormButton staticPrefixLengthButton = new FormButton(this);
            layout.appendView(staticPrefixLengthButton);
            staticPrefixLengthButton.setValueAction(R.drawable.action_settings, makeLabel(R.string.static_prefix_length, staticPrefixLength), new FormButton.OnActionListener() {
                @Override
                public boolean onInterceptDelay() {
                    return false;
                }

                @Override
                public void onClick() {
                    if (checkFullVersion()) {
                        IpSettingsInputActivity.queryText(WifiActivity.this, REQUEST_STATIC_PREFIX_LENGTH, R.string.static_prefix_length, R.string.static_prefix_length, staticPrefixLength);
                    }
                }
            });

            final FormButton staticDNS1Button = new FormButton(this);
            layout.appendView(staticDNS1Button);
            staticDNS1Button.setValueAction(R.drawable.action_settings, makeLabel(R.string.static_ip_dns_1, staticDNS1), new FormButton.OnActionListener() {
                @Override
                public boolean onInterceptDelay() {
                    return false;
                }

                @Override
                public void onClick() {
                    if (checkFullVersion()) {
                        IpSettingsInputActivity.queryText(WifiActivity.this, REQUEST_STATIC_DNS_1, R.string.static_ip_dns_1, R.string.static_ip_dns_1, staticDNS1);
                    }
                }
            });

            final FormButton staticDNS2Button = new FormButton(this);
            layout.appendView(staticDNS2Button);
            staticDNS2Button.setValueAction(R.drawable.action_settings, makeLabel(R.string.static_ip_dns_2, staticDNS2), new FormButton.OnActionListener() {
                @Override
                public boolean onInterceptDelay() {
                    return false;
                }

                @Override
                public void onClick() {
                    if (checkFullVersion()) {
                        IpSettingsInputActivity.queryText(WifiActivity.this, REQUEST_STATIC_DNS_2, R.string.static_ip_dns_2, R.string.static_ip_dns_2, staticDNS2);
                    }
                }
            });
        }

        // Signal, frequency and channel come from the scan result, because an unjoined network has
        // no live connection data.
        FormButton signalStrengthButton = new FormButton(this);
        layout.appendView(signalStrengthButton);
        signalStrengthButton.setDisabledValueAction(
                WifiDisplayHelper.getIcon(0, WifiHelper.getSignalLevel(scanResult)),
                makeLabel(R.string.signal_strength, WifiDisplayHelper.getSignalStrengthString(this, scanResult)));

        FormButton frequencyButton = new FormButton(this);
        layout.appendView(frequencyButton);
        frequencyButton.setDisabledValueAction(R.drawable.action_signal, makeLabel(R.string.frequency, WifiDisplayHelper.getFrequencyString(scanResult)));

        FormButton channelButton = new FormButton(this);
        layout.appendView(channelButton);
        channelButton.setDisabledValueAction(R.drawable.action_signal, makeLabel(R.string.channel, WifiDisplayHelper.getChannelString(scanResult)));

        // Connect is a plain action, unlike the delayed disconnect and forget actions.
        ActivityActionDrawerItem signInAction = layout.getDrawer().addAction();
        signInAction.setAction(R.drawable.action_login, R.string.connect, new ActivityActionDrawerItem.OnActionListener() {
            @Override
            public boolean onInterceptDelay() {
                return false;
            }

            @Override
            public void onClick() {
                // The username stays empty unless the field was shown and filled in.
                String username = "";
                if (usernameEditText.getText().length() > 0) {
                    username = usernameEditText.getText();
                }
                // The SSID field is appended only for hidden networks. Text in it selects the
                // hidden path with the typed name; otherwise the scanned SSID is used with hidden
                // set to false.
                if (ssidEditText.getText().length() > 0) {
                    String hiddenSSID = ssidEditText.getText();
                    connectToNewWifi(true, hiddenSSID, scanResult.BSSID, username, WifiHelper.getSecurity(scanResult));
                } else {
                    connectToNewWifi(false, ssid, scanResult.BSSID, username, WifiHelper.getSecurity(scanResult));
                }

            }
        });
    }

    /**
     * Returns true when licensed. Otherwise it shows an animation asking the user to unlock the
     * full version on the phone and returns false, so callers skip the gated action.
     */
    private boolean checkFullVersion() {
        if (!LicenseState.isFullVersion(this)) {
            ConfirmAnimation.showOpenOnPhone(this, R.string.unlock_full_version);
            return false;
        }
        return true;
    }

    /**
     * Applies the input type for the current showPassword value, then binds a listener that flips
     * the flag and calls this method again. Each click therefore swaps the input type, swaps the
     * check and cancel icon, and rebinds the listener.
     */
    private void updateShowPassword(final FormEditText passwordEditText, final FormButton showPasswordButton) {
        passwordEditText.setInputType(showPassword ? 6 : 5);
        showPasswordButton.setValueAction(showPassword ? R.drawable.action_check : R.drawable.action_cancel, getString(R.string.show_password), new FormButton.OnActionListener() {
            @Override
            public boolean onInterceptDelay() {
                return false;
            }

            @Override
            public void onClick() {
                showPassword = !showPassword;
                updateShowPassword(passwordEditText, showPasswordButton);
            }
        });
    }

    /**
     * Known form for a saved network that is in range: security and signal details from the scan
     * result, IP settings from the config, and actions to connect by network id or to forget.
     */
    private void showKnownNetwork(FormActivityLayout layout, String ssid, ScanResult scanResult, final WifiConfiguration config) {
        FormTitleView titleView = new FormTitleView(this);
        layout.appendView(titleView);
        titleView.setTitle(WifiDisplayHelper.getSSIDString(this, ssid),
                WifiDisplayHelper.getIcon(scanResult, null, config),
                getResources().getColor(R.color.colorAccent),
                WifiDisplayHelper.getStateString(this, config));

        FormButton securityButton = new FormButton(this);
        layout.appendView(securityButton);
        securityButton.setDisabledValueAction(R.drawable.action_lock, makeLabel(R.string.security, WifiDisplayHelper.getSecurityString(scanResult)));

        addIpSettingsViews(layout, config);

        FormButton signalStrengthButton = new FormButton(this);
        layout.appendView(signalStrengthButton);
        signalStrengthButton.setDisabledValueAction(
                WifiDisplayHelper.getIcon(0, WifiHelper.getSignalLevel(scanResult)),
                makeLabel(R.string.signal_strength, WifiDisplayHelper.getSignalStrengthString(this, scanResult)));

        FormButton frequencyButton = new FormButton(this);
        layout.appendView(frequencyButton);
        frequencyButton.setDisabledValueAction(R.drawable.action_signal, makeLabel(R.string.frequency, WifiDisplayHelper.getFrequencyString(scanResult)));

        FormButton channelButton = new FormButton(this);
        layout.appendView(channelButton);
        channelButton.setDisabledValueAction(R.drawable.action_signal, makeLabel(R.string.channel, WifiDisplayHelper.getChannelString(scanResult)));

        ActivityActionDrawerItem connectAction = layout.getDrawer().addAction();
        connectAction.setAction(R.drawable.action_login, R.string.connect, new ActivityActionDrawerItem.OnActionListener() {
            @Override
            public boolean onInterceptDelay() {
                return false;
            }

            @Override
            public void onClick() {
                connectToWifi(config);
            }
        });

        ActivityActionDrawerItem removeProfileAction = layout.getDrawer().addAction();
        removeProfileAction.setDelayedAction(R.drawable.action_delete, R.string.forget, R.string.deleting, new ActivityActionDrawerItem.OnActionListener() {
            @Override
            public boolean onInterceptDelay() {
                return false;
            }

            @Override
            public void onClick() {
                forgetWifi(config);
            }
        });
    }

    /**
     * Appends the IP-settings type row from the config; the five static rows are added only when
     * the config uses a static IP, and they are read-only here.
     */
    private void addIpSettingsViews(FormActivityLayout layout, WifiConfiguration config) {
        FormButton ipSettingButton = new FormButton(this);
        layout.appendView(ipSettingButton);
        ipSettingButton.setDisabledValueAction(R.drawable.action_network, makeLabel(R.string.ip_settings, WifiDisplayHelper.getIpSettingTypeString(config)));

        if (WifiHelper.isStaticIpConfig(config)) {
            FormButton staticIpButton = new FormButton(this);
            layout.appendView(staticIpButton);
            staticIpButton.setDisabledValueAction(R.drawable.action_settings, makeLabel(R.string.static_ip_address, WifiHelper.getStaticIpAddress(config)));

            FormButton staticGatewayButton = new FormButton(this);
            layout.appendView(staticGatewayButton);
            staticGatewayButton.setDisabledValueAction(R.drawable.action_settings, makeLabel(R.string.static_ip_gateway, WifiHelper.getStaticIpGateway(config)));

            FormButton prefixLengthButton = new FormButton(this);
            layout.appendView(prefixLengthButton);
            prefixLengthButton.setDisabledValueAction(R.drawable.action_settings, makeLabel(R.string.static_prefix_length, WifiHelper.getStaticIpPrefix(config)));

            FormButton DNS1Button = new FormButton(this);
            layout.appendView(DNS1Button);
            DNS1Button.setDisabledValueAction(R.drawable.action_settings, makeLabel(R.string.static_ip_dns_1, WifiHelper.getStaticIpDNS1(config)));

            FormButton DNS2Button = new FormButton(this);
            layout.appendView(DNS2Button);
            DNS2Button.setDisabledValueAction(R.drawable.action_settings, makeLabel(R.string.static_ip_dns_2, WifiHelper.getStaticIpDNS2(config)));
        }
    }

    /**
     * Connects by the saved network id. On success the id is returned in EXTRA_CONNECTED and the
     * screen closes; on failure the callback does nothing, so the screen stays open.
     */
    private void connectToWifi(final WifiConfiguration config) {
        Analytics.logEvent(this, "Wifi", "Connect to wifi");
        WifiHelper.connectToWifi(this, config.networkId, new WifiHelper.OperationCallback() {
            @Override
            public void onFinished(boolean success) {
                if (success) {
                    Intent result = new Intent();
                    result.putExtra(EXTRA_CONNECTED, config.networkId);
                    setResult(RESULT_OK, result);
                    finish();
                }
            }
        });
    }

    private void disconnectWifi(WifiInfo wifiInfo) {
        Analytics.logEvent(this, "Wifi", "Disconnect wifi");
        // The network id comes from the live WifiInfo, not from the saved config.
        WifiHelper.disconnectWifi(this, wifiInfo.getNetworkId(), new WifiHelper.OperationCallback() {
            @Override
            public void onFinished(boolean success) {
                if (success) {
                    Intent result = new Intent();
                    result.putExtra(EXTRA_DISCONNECTED, true);
                    setResult(RESULT_OK, result);
                    finish();
                }
            }
        });
    }

    /**
     * Passes the password field's text, the static-IP flag and all five static values even when
     * DHCP is selected. The showStaticIpSettings flag tells WifiHelper which of them apply.
     */
    private void connectToNewWifi(boolean hidden, String ssid, String bssid, String username, int security) {
        Analytics.logEvent(this, "Wifi", "Connect to new wifi");
        WifiHelper.connectToNewWifi(this, hidden, ssid, bssid, username, security, passwordEditText.getText(), showStaticIpSettings, staticIpAddress, staticIpGateway, staticPrefixLength, staticDNS1, staticDNS2, new WifiHelper.OperationCallback() {
            @Override
            public void onFinished(boolean success) {
                if (success) {
                    Intent result = new Intent();
                    result.putExtra(EXTRA_ADDED, true);
                    setResult(RESULT_OK, result);
                    finish();
                } else {
                    // On failure a toast appears and the screen stays open, so the user can
                    // correct the input and try again.
                    Toast.makeText(WifiActivity.this, R.string.failed_add, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Removes the saved network by id. On success the id is returned in EXTRA_REMOVED; on failure
     * a toast is shown.
     */
    private void forgetWifi(final WifiConfiguration config) {
        Analytics.logEvent(this, "Wifi", "Forget wifi");
        WifiHelper.forgetWifi(this, config.networkId, new WifiHelper.OperationCallback() {
            @Override
            public void onFinished(boolean success) {
                if (success) {
                    Intent result = new Intent();
                    result.putExtra(EXTRA_REMOVED, config.networkId);
                    setResult(RESULT_OK, result);
                    finish();
                } else {
                    Toast.makeText(WifiActivity.this, R.string.failed_forget, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Places the resolved label on the first line and the value on the second; a label resolving
     * to "Channel" with value "6" gives "Channel\n6".
     */
    private String makeLabel(int labelRes, String value) {
        return getString(labelRes) + "\n" + value;
    }

    /**
     * Same two-line layout, but the value is also a string resource, as used for the DHCP and
     * static IP labels.
     */
    private String makeLabel(int labelRes, int valueRes) {
        return getString(labelRes) + "\n" + getString(valueRes);
    }

}
