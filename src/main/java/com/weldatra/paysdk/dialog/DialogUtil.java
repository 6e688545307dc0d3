/*
 * Shows a message dialog whose only button has no listener, so pressing it just dismisses the
 * dialog.
 */
package com.weldatra.paysdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;

public class DialogUtil {
	/**
	 * 只有一个确定按钮的提示框
	 */
	public static void showBindResultMessage(Activity activity, String message, String okText) {
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton(okText, null)
				.show();
	}
}
