/*
 * Sends a completed purchase to the server for checking. The caller sets the purchase JSON and its
 * signature, then post signs them together with the app and user ids. The request goes through
 * GooglePayCallRequest, which reports to the Handler.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.RequestParamUtil;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.http.request.GooglePayCallRequest;
import com.weldatra.paysdk.utils.MCLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 把谷歌支付结果交给服务器验证：135 成功，136 失败
 */
public class GooglePayCallProcess {
	private static final String TAG = "GooglePayCallProcess";
	/**
	 * Both setters must be called before post; a field left unset goes out as an empty value,
	 * because RequestParamUtil signs null as empty.
	 */
	private String purchaseData;
	private String purchaseSign;

	public void setPurchaseData(String purchaseData) {
		this.purchaseData = purchaseData;
	}

	public void setPurchaseSign(String purchaseSign) {
		this.purchaseSign = purchaseSign;
	}

	/**
	 * The HashMap's order does not matter, because RequestParamUtil sorts keys before signing.
	 */
	private String getParamStr() {
		Map<String, String> params = new HashMap<>();
		params.put("appid", ChannelAndGameInfo.getInstance().getGameAppId());
		params.put("user_id", PersonalCenterModel.getInstance().getUserId());
		params.put("purchase_data", purchaseData);
		params.put("purchase_sign", purchaseSign);
		// The full purchase data and signature appear in this log line.
		MCLog.w(TAG, "fun#getParamStr params:" + params.toString());
		return RequestParamUtil.getRequestParamString(params);
	}

	public void post(Handler mHandler) {
		RequestParams mRequestParams = RequestUtil.getRequestParams(getParamStr());
		if (mHandler != null && mRequestParams != null) {
			new GooglePayCallRequest(mHandler).post(MCHConstant.getInstance().getGooglePayCallUrl(), mRequestParams);
		} else {
			MCLog.e(TAG, "fun#post handler is null or params is null");
		}
	}
}
