/*
 * Share observer registered by MCApiFactory.shareMsg and kept in ApiCallback.
 */
package com.weldatra.open;

public interface IGPShareObsv {
	void onFinish(GPShareResult result);
}
