/*
 * Settings screen that fills a shared preference-screen base with a title, the preference layout
 * and empty hooks. Its one real behavior is to block preference changes for users without the full
 * version and send them to the shop instead.
 */
package com.jalnetra.wearwifi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalnetra.wearlibrary.phone.activities.SettingsActivityBase;

public class AppSettingsActivity extends SettingsActivityBase  {

    /**
     * Plain start without a result. PhoneActivity uses this for both its floating settings button
     * and its settings menu item.
     */
    public static void show(Activity parent)   {
        Intent intent = new Intent(parent,AppSettingsActivity.class);
        parent.startActivity(intent);
    }

    /**
     * Starts the settings screen for a result; the watch's list opens it this way.
     */
    public static void showSettings(Activity parent, int requestCode)   {
        parent.startActivityForResult(new Intent(parent,AppSettingsActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getSettingsTitle() {
        return getString(R.string.settings);
    }

    @Override
    protected String getSettingsSubTitle() {
        return null;
    }

    @Override
    protected String getPreferencesFileName() {
        return null;
    }

    @Override
    protected int getPreferencesXml() {
        return R.xml.app_preferences;
    }

    @Override
    protected void onSavePreferences() {
    }

    @Override
    protected void onClickPreference(String key) {
    }

    @Override
    protected void onChangePreference(String key) {
    }

    @Override
    public boolean onInterceptChangePreference(String key) {
        // A user without the full version is sent to the shop with location "pref_" plus the key
        // (key k gives pref_k) and true is returned. A full-version user gets false.
        if (!isFullVersion())   {
            showShop("pref_"+key);
            return true;
        }  else {
            return false;
        }
    }
}
