/*
 * Small helpers around the xUtils HTTP types: one reads a response body, the other wraps a signed
 * parameter string as the request body.
 */
package com.weldatra.paysdk.http;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.TextUtils;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class RequestUtil {
	private static final String TAG = "RequestUtil";

	public static String getResponse(ResponseInfo<String> responseInfo) {
		// A null response yields an empty string instead of null.
		return responseInfo == null ? "" : responseInfo.result;
	}

	/**
	 * 以加签后的参数串为请求体；参数串为空时返回null
	 */
	public static RequestParams getRequestParams(String paramStr) {
		// RequestParamUtil returns an empty string when signing fails, so this check also keeps
		// unsigned requests from going out.
		if (TextUtils.isEmpty(paramStr)) {
			MCLog.e(TAG, "fun#getRequestParams param is null");
			return null;
		}
		RequestParams requestParams = new RequestParams();
		try {
			// The string is already URL-encoded ASCII, so the entity's default charset leaves it
			// unchanged.
			requestParams.setBodyEntity(new StringEntity(paramStr));
		} catch (UnsupportedEncodingException e) {
			MCLog.e(TAG, "fun#getRequestParams UnsupportedEncodingException:" + e);
			// Callers treat null as a signal not to send.
			return null;
		}
		return requestParams;
	}
}
