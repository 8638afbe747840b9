// Replacement for hwj4477 androidlib (not served by any registry): strings and booleans kept in one app-private preferences file.
package com.hwj4477.androidlib.utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceHelper {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("androidlib_prefs", Context.MODE_PRIVATE);
	}

	/** A null value removes the key, so loadString gives the default again. */
	public static void saveString(Context context, String key, String value) {
		if (value == null) {
			prefs(context).edit().remove(key).commit();
		} else {
			prefs(context).edit().putString(key, value).commit();
		}
	}

	public static String loadString(Context context, String key, String defaultValue) {
		return prefs(context).getString(key, defaultValue);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static boolean loadBoolean(Context context, String key, boolean defaultValue) {
		return prefs(context).getBoolean(key, defaultValue);
	}
}
