/*
 * Receives a bind outcome; bindThird passes -1 with a message when the platform is not supported.
 */
package com.weldatra.open;

public interface BindthreadAccountResultListener {
	void BindResult(int code, String message);
}
