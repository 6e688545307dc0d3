/*
 * Callback that receives the requested permission array once all of them are granted or any is
 * denied.
 */
package com.weldatra.paysdk.grantor;

import android.support.annotation.NonNull;

public interface PermissionListener {
	void permissionGranted(@NonNull String[] permission);

	void permissionDenied(@NonNull String[] permission);
}
