/*
 * Bind list outcome: code 1 with the server message on success, or -1 with the error message on
 * failure.
 */
package com.weldatra.open;

public interface GetBindListCallback {
	void getBindList(int code, String message);
}
