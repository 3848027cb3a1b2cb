/*
 * Null-or-empty and dotted IPv4 checks for strings.
 */
package com.lanrelio.dcms4droid.utils;

public class StringUtils {

	/** Null or "". */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** Four dot-separated numbers, each 0 to 255. */
	public static boolean isIpAddress(String s) {
		if (s == null) {
			return false;
		}
		// Limit -1 keeps trailing empty parts, so "1.2.3.4." splits into five parts and fails;
		// without it the trailing dot would be dropped and the string would pass.
		String[] parts = s.split("\\.", -1);
		if (parts.length != 4) {
			return false;
		}
		for (String part : parts) {
			if (!part.matches("\\d{1,3}") || Integer.parseInt(part) > 255) {
				return false;
			}
		}
		return true;
	}
}
