/*
 * Null-safe emptiness check; a string of only spaces counts as non-empty.
 */
package com.weldatra.paysdk.utils;

public class TextUtils {
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
