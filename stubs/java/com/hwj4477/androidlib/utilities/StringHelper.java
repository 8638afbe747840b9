// Replacement for hwj4477 androidlib (not served by any registry): e-mail address check.
package com.hwj4477.androidlib.utilities;

public class StringHelper {
	public static boolean isEmail(String text) {
		return text.matches("[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}");
	}
}
