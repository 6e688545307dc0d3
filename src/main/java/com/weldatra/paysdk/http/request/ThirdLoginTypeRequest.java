/*
 * Parses the comma-separated list of enabled login types into Constant flags on the success path,
 * then reports 83; failures report 84.
 */
package com.weldatra.paysdk.http.request;

import android.os.Handler;

import com.weldatra.paysdk.common.Constant;

import java.util.Arrays;
import java.util.List;

/**
 * 请求服务器开启的登录方式（如"1,2,3,5"），写入Constant后回调83，失败回调84
 */
public class ThirdLoginTypeRequest extends ResultRequest {

	public ThirdLoginTypeRequest(Handler mHandler) {
		super(mHandler, 83, 84);
	}

	@Override
	protected Object parseResult(Object result) {
		String types = result == null ? "" : result.toString();
		// Tokens must match exactly: "1,2,5" sets Facebook, Twitter and Google but not Line, and a
		// token with a space such as " 2" matches nothing.
		List<String> list = Arrays.asList(types.split(","));
		Constant.haveFacebook = list.contains("1");
		Constant.haveTwitter = list.contains("2");
		Constant.haveLine = list.contains("3");
		Constant.haveGoogle = list.contains("5");
		// Set only here, that is, after a successful and fully parsed reply.
		Constant.HaveRequested = true;
		// The Handler receives the original comma-separated string.
		return types;
	}
}
