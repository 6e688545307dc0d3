/*
 * Wraps android.util.Log so that every level is gated on one shared static flag.
 */
package com.weldatra.paysdk.utils;

import android.util.Log;

public class MCLog {
	/**
	 * Public and mutable: setting it to false anywhere silences all four methods for the whole
	 * process.
	 */
	public static boolean isDebug = true;

	public static void e(String tag, String msg) {
		if (isDebug) Log.e(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (isDebug) Log.w(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (isDebug) Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (isDebug) Log.d(tag, msg);
	}
}
