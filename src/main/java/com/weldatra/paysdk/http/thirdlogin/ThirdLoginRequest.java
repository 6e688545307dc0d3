/*
 * Builds the result of a third-party login: parseResult copies three JSON fields of the server's
 * reply into a new UserLogin.
 */
package com.weldatra.paysdk.http.thirdlogin;

import android.os.Handler;

import com.weldatra.paysdk.entity.UserLogin;
import com.weldatra.paysdk.http.request.ResultRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登录：258 带UserLogin，259 带失败提示
 */
public class ThirdLoginRequest extends ResultRequest {

	public ThirdLoginRequest(Handler handler) {
		super(handler, 258, 259);
	}

	@Override
	protected Object parseResult(Object result) throws JSONException {
		JSONObject obj = (JSONObject) result;
		UserLogin user = new UserLogin();
		// getString throws JSONException if user_id, account or token is absent.
		user.setUserId(obj.getString("user_id"));
		user.setAccount(obj.getString("account"));
		user.setToken(obj.getString("token"));
		return user;
	}
}
