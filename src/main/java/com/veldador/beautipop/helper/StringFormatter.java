/*
 * Formats whole amounts for display. Negative amounts keep their sign, so -1500 gives "-1,500".
 */
package com.veldador.beautipop.helper;

import java.util.Locale;

/**
 * Text formats for prices.
 */
public class StringFormatter {

	/**
	 * Groups thousands with ',' whatever the device locale: 12000 gives "12,000".
	 */
	public static String getMoneyFormat(int money) {
		return String.format(Locale.US, "%,d", money);
	}
}
