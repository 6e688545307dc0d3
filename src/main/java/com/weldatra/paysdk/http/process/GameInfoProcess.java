/*
 * Builds the signed game-info request from the current game app id and channel id, and posts it
 * through GameInfoRequest, which reports back to the given Handler. Nothing is sent, and the
 * handler hears nothing, when the handler is null or signing produced no body.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.RequestParamUtil;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.http.request.GameInfoRequest;
import com.weldatra.paysdk.utils.MCLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求游戏信息：5 带游戏信息，2/6 失败
 */
public class GameInfoProcess {
	private static final String TAG = "GameInfoProcess";

	/**
	 * Both values are read from the ChannelAndGameInfo singleton at call time, so it must be
	 * filled before post.
	 */
	private String getParamStr() {
		Map<String, String> params = new HashMap<>();
		params.put("appid", ChannelAndGameInfo.getInstance().getGameAppId());
		params.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
		// Logs the parameters before signing; the sign itself is not in this log line.
		MCLog.w(TAG, "fun#getParamStr params:" + params.toString());
		return RequestParamUtil.getRequestParamString(params);
	}

	public void post(Handler mHandler) {
		RequestParams mRequestParams = RequestUtil.getRequestParams(getParamStr());
		if (mHandler != null && mRequestParams != null) {
			// The URL is taken from MCHConstant at send time.
			new GameInfoRequest(mHandler).post(MCHConstant.getInstance().getGameInfoUrl(), mRequestParams);
		} else {
			MCLog.e(TAG, "fun#post handler is null or params is null");
		}
	}
}
