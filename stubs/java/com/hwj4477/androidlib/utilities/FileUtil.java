// Replacement for hwj4477 androidlib (not served by any registry): the external storage root path.
package com.hwj4477.androidlib.utilities;

import android.os.Environment;

public class FileUtil {
	public static String getRootExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
