// Stand-in for the maker's settings screen: shows one preferences XML and reports changes, taps and leaving.
package com.jalnetra.wearlibrary.phone.activities;

import android.app.ActionBar;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;

import com.jalnetra.wearlibrary.phone.marketing.InAppShop;

public abstract class SettingsActivityBase extends PreferenceActivity {
    // Held here: SharedPreferences keeps its listeners only weakly.
    private final SharedPreferences.OnSharedPreferenceChangeListener storedListener = (prefs, key) -> {
        if (key != null && findPreference(key) != null) {
            onChangePreference(key);
        }
    };

    protected abstract String getSettingsTitle();

    protected abstract String getSettingsSubTitle();

    protected abstract String getPreferencesFileName();

    protected abstract int getPreferencesXml();

    protected abstract void onSavePreferences();

    protected abstract void onClickPreference(String key);

    protected abstract void onChangePreference(String key);

    public abstract boolean onInterceptChangePreference(String key);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getSettingsTitle());
        ActionBar bar = getActionBar();
        if (bar != null && getSettingsSubTitle() != null) {
            bar.setSubtitle(getSettingsSubTitle());
        }
        if (getPreferencesFileName() != null) {
            getPreferenceManager().setSharedPreferencesName(getPreferencesFileName());
        }
        addPreferencesFromResource(getPreferencesXml());
        listen(getPreferenceScreen());
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(storedListener);
    }

    // A refused change is not stored; an accepted one is, and storing it calls onChangePreference.
    private void listen(Preference preference) {
        preference.setOnPreferenceChangeListener((p, value) -> !onInterceptChangePreference(p.getKey()));
        preference.setOnPreferenceClickListener(p -> {
            onClickPreference(p.getKey());
            return false;
        });
        if (preference instanceof PreferenceGroup group) {
            for (int i = 0; i < group.getPreferenceCount(); i++) {
                listen(group.getPreference(i));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        onSavePreferences();
    }

    @Override
    protected void onDestroy() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(storedListener);
        super.onDestroy();
    }

    public boolean isFullVersion() {
        return InAppShop.isFullVersion();
    }

    public void showShop(String location) {
        ShopDialog.show(this, "full version", location);
    }
}
