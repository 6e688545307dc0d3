/*
 * Pairs a billing response code with a message; success means the code equals
 * IabHelper.BILLING_RESPONSE_RESULT_OK, and every other code counts as failure.
 */
package com.weldatra.paysdk.googlepay;

/**
 * 一次谷歌支付操作的结果：0 为成功
 */
public class IabResult {
	private int mResponse;
	private String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public int getResponse() {
		return mResponse;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		// The message and the code are both shown, so a null message prints as "null".
		return "IabResult: " + mMessage + " (response: " + mResponse + ")";
	}
}
