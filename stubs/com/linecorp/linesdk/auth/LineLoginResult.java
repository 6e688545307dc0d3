// Stand-in for the LINE SDK's login result.
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;

/**
 * Unlike the LINE SDK's, no credential, ID token or isSuccess().
 */
public class LineLoginResult {
	private final LineApiResponseCode responseCode;
	private final LineProfile lineProfile;
	private final LineApiError errorData;

	public LineLoginResult(LineApiResponseCode responseCode, LineProfile lineProfile, LineApiError errorData) {
		this.responseCode = responseCode;
		this.lineProfile = lineProfile;
		this.errorData = errorData;
	}

	public LineApiResponseCode getResponseCode() {
		return responseCode;
	}

	public LineProfile getLineProfile() {
		return lineProfile;
	}

	public LineApiError getErrorData() {
		return errorData;
	}
}
