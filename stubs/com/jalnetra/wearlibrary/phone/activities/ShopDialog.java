// Stand-in for the maker's shop screen, shared by the activity bases: says what it offers, sells nothing.
package com.jalnetra.wearlibrary.phone.activities;

import android.app.Activity;
import android.app.AlertDialog;

final class ShopDialog {
    static AlertDialog show(Activity activity, String offer, String location) {
        return new AlertDialog.Builder(activity)
                .setTitle("Shop")
                .setMessage("Offer: " + offer + "\nOpened from: " + location + "\nNothing can be bought here.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
