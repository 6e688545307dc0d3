/*
 * Submits a new nickname for the current user along with a code. It signs the game app id, user
 * id, code and nickname, and posts through a plain ResultRequest. The Handler receives 291 with
 * the raw result or 292 with a message.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.RequestParamUtil;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.http.request.ResultRequest;
import com.weldatra.paysdk.utils.MCLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 提交昵称：291 成功，292 失败
 */
public class UpdateNikeNameProcess {
	private static final String TAG = "UpdateNikeNameProcess";
	/**
	 * Set both fields before post; an unset field is signed and sent as an empty value.
	 */
	private String nikeName;
	private String code;

	public void setNikeName(String nikeName) {
		this.nikeName = nikeName;
	}

	public void setCode(String code) {
		this.code = code;
	}

	private String getParamStr() {
		Map<String, String> params = new HashMap<>();
		params.put("appid", ChannelAndGameInfo.getInstance().getGameAppId());
		params.put("user_id", PersonalCenterModel.getInstance().getUserId());
		// The code and the nickname are read only when post builds the parameters.
		params.put("code", code);
		params.put("nickname", nikeName);
		MCLog.w(TAG, "fun#getParamStr params:" + params.toString());
		return RequestParamUtil.getRequestParamString(params);
	}

	public void post(Handler mHandler) {
		RequestParams mRequestParams = RequestUtil.getRequestParams(getParamStr());
		if (mHandler != null && mRequestParams != null) {
			// 291 and 292 are the what values this caller's Handler must switch on; ResultRequest
			// passes the result through without further parsing.
			new ResultRequest(mHandler, 291, 292).post(MCHConstant.getInstance().getUpdateNikeNameUrl(), mRequestParams);
		} else {
			MCLog.e(TAG, "fun#post handler is null or params is null");
		}
	}
}
