// Replacement for hwj4477 androidlib (not served by any registry): pixels to dp.
package com.hwj4477.androidlib.utilities;

import android.content.Context;

public class LayoutValueConvertHelper {
	public static float convertPixelToDP(int px, Context context) {
		return px / context.getResources().getDisplayMetrics().density;
	}
}
