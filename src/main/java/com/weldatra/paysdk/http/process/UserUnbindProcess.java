/*
 * Unbinds a third-party account from the current user. The caller sets the third-party user id and
 * the login type. ThirdLoginProcess.getServerType turns that type into the server's code before
 * the request is signed and sent through UserUnbindRequest.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.RequestParamUtil;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.http.request.UserUnbindRequest;
import com.weldatra.paysdk.http.thirdlogin.ThirdLoginProcess;
import com.weldatra.paysdk.utils.MCLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 解绑第三方账号：131 成功，132 失败
 */
public class UserUnbindProcess {
	private static final String TAG = "UserUnbindProcess";
	/**
	 * Goes out as union_id, separate from the SDK user id taken from PersonalCenterModel.
	 */
	public String userID;

	/**
	 * Expected as 6 to 9; any other value maps to an empty type, e.g. 9 sends type "5" but 3 sends
	 * "".
	 */
	public int thirdLoginType;

	private String getParamStr() {
		Map<String, String> params = new HashMap<>();
		params.put("appid", ChannelAndGameInfo.getInstance().getGameAppId());
		params.put("user_id", PersonalCenterModel.getInstance().getUserId());
		params.put("type", ThirdLoginProcess.getServerType(thirdLoginType));
		params.put("union_id", userID);
		MCLog.w(TAG, "fun#getParamStr params:" + params.toString());
		return RequestParamUtil.getRequestParamString(params);
	}

	public void post(Handler mHandler) {
		RequestParams mRequestParams = RequestUtil.getRequestParams(getParamStr());
		if (mHandler != null && mRequestParams != null) {
			// The outcome reaches the Handler through UserUnbindRequest; nothing is sent when the
			// handler or the body is missing.
			new UserUnbindRequest(mHandler).post(MCHConstant.getInstance().getUserUnbindUrl(), mRequestParams);
		} else {
			MCLog.e(TAG, "fun#post handler is null or params is null");
		}
	}
}
