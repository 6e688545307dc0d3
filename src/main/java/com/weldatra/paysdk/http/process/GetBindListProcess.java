/*
 * Posts a signed request for the accounts bound to the current user, keyed by the game app id and
 * the user id held in PersonalCenterModel. GetBindListRequest delivers the outcome to the Handler.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.RequestParamUtil;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.http.request.GetBindListRequest;
import com.weldatra.paysdk.utils.MCLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求当前用户已绑定的账号：121 成功，128 失败
 */
public class GetBindListProcess {
	private static final String TAG = "GetBindListProcess";

	private String getParamStr() {
		Map<String, String> params = new HashMap<>();
		params.put("appid", ChannelAndGameInfo.getInstance().getGameAppId());
		// Read when post runs, so a user must be logged in first; a null id is signed and sent as
		// an empty value.
		params.put("user_id", PersonalCenterModel.getInstance().getUserId());
		MCLog.w(TAG, "fun#getParamStr params:" + params.toString());
		return RequestParamUtil.getRequestParamString(params);
	}

	public void post(Handler mHandler) {
		RequestParams mRequestParams = RequestUtil.getRequestParams(getParamStr());
		// A null handler or an empty signed string drops the request, leaving only the log line.
		if (mHandler != null && mRequestParams != null) {
			new GetBindListRequest(mHandler).post(MCHConstant.getInstance().getBindListUrl(), mRequestParams);
		} else {
			MCLog.e(TAG, "fun#post handler is null or params is null");
		}
	}
}
