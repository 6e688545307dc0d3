/*
 * Reports whether the Twitter client is installed, using a package lookup that throws when the
 * package is absent.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceInfo {
	/**
	 * 是否安装了Twitter客户端
	 */
	public static boolean isTwitterAvilible(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.twitter.android", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
