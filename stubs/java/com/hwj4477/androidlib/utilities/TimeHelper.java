// Replacement for hwj4477 androidlib (not served by any registry): today's date parts and the current time as a formatted string.
package com.hwj4477.androidlib.utilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class TimeHelper {
	/** "year", "month" (1-12) and "day" as Integers. */
	public static HashMap<String, Object> getNowTime() {
		Calendar now = Calendar.getInstance();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("year", now.get(Calendar.YEAR));
		map.put("month", now.get(Calendar.MONTH) + 1);
		map.put("day", now.get(Calendar.DAY_OF_MONTH));
		return map;
	}

	public static String getTimeString(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}
}
