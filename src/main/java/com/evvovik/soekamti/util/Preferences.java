/*
 * Wraps the package-named private SharedPreferences file, with getters that supply fixed defaults
 * and savers that write one key at a time.
 */
package com.evvovik.soekamti.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings. Unset strings read as "", unset numbers as 0 and flags as false.
 */
public class Preferences {
	private SharedPreferences pref;

	public Preferences(Context context) {
		pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	public boolean getPreferencesBoolean(String key) {
		return pref.getBoolean(key, false);
	}

	public String getPreferencesString(String key) {
		return pref.getString(key, "");
	}

	public int getPreferencesInt(String key) {
		return pref.getInt(key, 0);
	}

	public void savePreferences(String key, String value) {
		// commit writes synchronously, so each save blocks until the value is stored.
		pref.edit().putString(key, value).commit();
	}

	public void savePreferences(String key, int value) {
		pref.edit().putInt(key, value).commit();
	}
}
