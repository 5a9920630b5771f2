/*
 * Stores and reads string values by key in the app-private preferences file "fingerprint";
 * dataKeyName and IVKeyName hold the key names "data" and "IV".
 */
package com.gartelio.xtongda.fingerprint;

import android.content.Context;
import android.content.SharedPreferences;

public class FingerprintSharedPreference {
    final String dataKeyName = "data";
    final String IVKeyName = "IV";

    private SharedPreferences preferences;

    FingerprintSharedPreference (Context context) {
        preferences = context.getSharedPreferences("fingerprint", Context.MODE_PRIVATE);
    }

    String getData(String key) {
        // A key that was never stored reads back as an empty string.
        return preferences.getString(key, "");
    }

    boolean storeData(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        return editor.commit();
    }
}
