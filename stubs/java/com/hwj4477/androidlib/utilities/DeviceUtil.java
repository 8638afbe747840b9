// Replacement for hwj4477 androidlib (not served by any registry): a device id and the screen size in pixels.
package com.hwj4477.androidlib.utilities;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class DeviceUtil {
	private static final String KEY_GENERATED_ID = "device_generated_id";

	/** ANDROID_ID, or an id generated once and kept in preferences when the device has none. */
	public static String getUniqueID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null) {
			id = SharedPreferenceHelper.loadString(context, KEY_GENERATED_ID, null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				SharedPreferenceHelper.saveString(context, KEY_GENERATED_ID, id);
			}
		}
		return id;
	}

	public static int getDeviceWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDeviceHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
