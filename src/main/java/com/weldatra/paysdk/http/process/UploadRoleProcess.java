/*
 * Reports the player's role to the server. The caller fills the public fields, then post signs
 * them with the game and user ids. It sends them through a plain ResultRequest, which reports 141
 * on success and 142 on failure to the Handler.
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
 * 上传角色信息：141 成功，142 失败
 */
public class UploadRoleProcess {
	private static final String TAG = "UploadRoleProcess";
	/**
	 * The public fields are read only when post builds the parameters, so changing them afterwards
	 * does not affect a request already sent.
	 */
	public String serverId;
	public String serverName;
	public String roleId;
	public String roleName;
	public String roleLevel;
	/**
	 * Sent as a string like the others; null becomes an empty value in both the signature and the
	 * body.
	 */
	public String power;

	private String getParamStr() {
		Map<String, String> params = new HashMap<>();
		params.put("appid", ChannelAndGameInfo.getInstance().getGameAppId());
		params.put("user_id", PersonalCenterModel.getInstance().getUserId());
		params.put("server_id", serverId);
		params.put("server_name", serverName);
		params.put("role_id", roleId);
		params.put("role_name", roleName);
		params.put("role_level", roleLevel);
		params.put("power", power);
		MCLog.w(TAG, "fun#getParamStr params:" + params.toString());
		return RequestParamUtil.getRequestParamString(params);
	}

	public void post(Handler mHandler) {
		RequestParams mRequestParams = RequestUtil.getRequestParams(getParamStr());
		if (mHandler != null && mRequestParams != null) {
			// The Handler receives the raw "result" value, since ResultRequest's default parse
			// returns it unchanged.
			new ResultRequest(mHandler, 141, 142).post(MCHConstant.getInstance().getUploadRoleUrl(), mRequestParams);
		} else {
			MCLog.e(TAG, "fun#post handler is null or params is null");
		}
	}
}
