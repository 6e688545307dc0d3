/*
 * Checks runtime permissions and reports through a PermissionListener. If all are already held, it
 * calls back at once. From an Activity it raises the system prompt and parks the listener in a
 * static slot until the Activity forwards its onRequestPermissionsResult here. A context that is
 * not an Activity cannot prompt, so it is denied immediately.
 */
package com.weldatra.paysdk.grantor;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 运行时权限：已有则立即回调授权，否则通过Activity申请，结果由其onRequestPermissionsResult转交
 */
public class PermissionsUtil {
	public static final int REQUEST_CODE = 1086;
	/**
	 * Holds one listener only; a second request made before the first result arrives replaces it.
	 */
	private static PermissionListener pendingListener;

	public static void requestPermission(Context context, PermissionListener listener, String... permissions) {
		if (hasPermission(context, permissions)) {
			listener.permissionGranted(permissions);
		} else if (context instanceof Activity) {
			pendingListener = listener;
			((Activity) context).requestPermissions(permissions, REQUEST_CODE);
		} else {
			listener.permissionDenied(permissions);
		}
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		PermissionListener listener = pendingListener;
		// Results for other request codes, or arriving with no listener parked, are ignored.
		if (requestCode != REQUEST_CODE || listener == null) {
			return;
		}
		// Cleared before calling back, so a repeated delivery with the same code is ignored.
		pendingListener = null;
		// An empty result array counts as denial; otherwise every entry must be granted.
		boolean granted = grantResults.length > 0;
		for (int result : grantResults) {
			granted &= result == PackageManager.PERMISSION_GRANTED;
		}
		if (granted) {
			listener.permissionGranted(permissions);
		} else {
			listener.permissionDenied(permissions);
		}
	}

	private static boolean hasPermission(Context context, String... permissions) {
		for (String permission : permissions) {
			// Stops at the first permission not held.
			if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}
}
