/*
 * Holds the share result code delivered to IGPShareObsv.onFinish.
 */
package com.weldatra.open;

public class GPShareResult {
	public int mResultCode;
}
