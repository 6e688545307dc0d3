/*
 * Result of exitDialog: mResultCode is -2 when the player confirms and -1 when no dialog could be
 * shown.
 */
package com.weldatra.open;

public class GPExitResult {
	public int mResultCode;
}
