// Stand-in for the LINE SDK's login API: the login intent goes to whatever activity on the host answers
// "com.linecorp.linesdk.auth.LOGIN"; its result intent carries "user_id"/"display_name" or "error"/"error_code".
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;

public class LineLoginApi {
	public static Intent getLoginIntent(Context context, String channelId) {
		Intent intent = new Intent("com.linecorp.linesdk.auth.LOGIN");
		intent.putExtra("channel_id", channelId);
		return intent;
	}

	public static LineLoginResult getLoginResultFromIntent(Intent data) {
		Bundle extras = data == null ? null : data.getExtras();
		// A null intent counts as CANCEL here, whereas the LINE SDK reports it as INTERNAL_ERROR.
		if (extras == null) {
			return new LineLoginResult(LineApiResponseCode.CANCEL, null, null);
		}
		String error = extras.getString("error");
		if (error != null) {
			LineApiResponseCode code = LineApiResponseCode.INTERNAL_ERROR;
			String name = extras.getString("error_code");
			if (name != null) {
				try {
					code = LineApiResponseCode.valueOf(name);
				} catch (IllegalArgumentException e) {
					// unknown name: stays INTERNAL_ERROR
				}
			}
			return new LineLoginResult(code, null, new LineApiError(error));
		}
		String userId = extras.getString("user_id");
		String displayName = extras.getString("display_name");
		if (userId != null && displayName != null) {
			return new LineLoginResult(LineApiResponseCode.SUCCESS, new LineProfile(userId, displayName), null);
		}
		return new LineLoginResult(LineApiResponseCode.CANCEL, null, null);
	}
}
