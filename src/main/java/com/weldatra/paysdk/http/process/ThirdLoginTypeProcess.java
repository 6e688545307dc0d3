/*
 * Asks the server which login methods are enabled for this game, sending only the signed app id.
 * ThirdLoginTypeRequest stores the reply in Constant flags before the Handler hears of it.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.RequestParamUtil;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.http.request.ThirdLoginTypeRequest;
import com.weldatra.paysdk.utils.MCLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求服务器开启的登录方式：83 成功（已写入Constant），84 失败
 */
public class ThirdLoginTypeProcess {
	private static final String TAG = "ThirdLoginTypeProcess";

	private String getParamStr() {
		Map<String, String> params = new HashMap<>();
		// The app id is the only parameter, so the signed text is "appid=<id>" followed by the
		// sign key.
		params.put("appid", ChannelAndGameInfo.getInstance().getGameAppId());

		MCLog.w(TAG, "fun#getParamStr params:" + params.toString());
		return RequestParamUtil.getRequestParamString(params);
	}

	public void post(Handler mHandler) {
		RequestParams mRequestParams = RequestUtil.getRequestParams(getParamStr());
		// If sending is skipped, the Constant flags and HaveRequested keep their previous values,
		// since only a successful reply sets them.
		if (mHandler != null && mRequestParams != null) {
			new ThirdLoginTypeRequest(mHandler).post(MCHConstant.getInstance().getThirdLoginTypeUrl(), mRequestParams);
		} else {
			MCLog.e(TAG, "fun#post handler is null or params is null");
		}
	}
}
