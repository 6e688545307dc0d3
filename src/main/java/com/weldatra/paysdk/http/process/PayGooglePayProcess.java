/*
 * Creates a server order for a Google payment. It takes the order currently held by ApiCallback,
 * adds the game and user ids, signs the result and posts it through PayGooglePayRequest. The
 * result reaches the Handler.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.open.ApiCallback;
import com.weldatra.open.OrderInfo;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.RequestParamUtil;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.http.request.PayGooglePayRequest;
import com.weldatra.paysdk.utils.MCLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 为当前订单向服务器下谷歌支付单：133 带PayGooglePayEntity，134 失败
 */
public class PayGooglePayProcess {
	private static final String TAG = "PayGooglePayProcess";

	private String getParamStr() {
		Map<String, String> params = new HashMap<>();
		params.put("appid", ChannelAndGameInfo.getInstance().getGameAppId());
		params.put("user_id", PersonalCenterModel.getInstance().getUserId());
		// post needs ApiCallback.order() to return an order; its fields are copied into the map at
		// this moment, not when the order was set.
		OrderInfo order = ApiCallback.order();
		params.put("product_id", order.getProductID());
		// The price is turned into text with String.valueOf, so the exact text that is signed
		// depends on the type getPrice returns.
		params.put("price", String.valueOf(order.getPrice()));
		params.put("extend", order.getExtendInfo());
		params.put("server_id", order.getServerId());
		params.put("server_name", order.getServerName());
		params.put("role_id", order.getRoleId());
		params.put("role_name", order.getRoleName());
		params.put("role_level", order.getRoleLevel());
		// Logs every order field, including the role and server details, before signing.
		MCLog.w(TAG, "fun#getParamStr params:" + params.toString());
		return RequestParamUtil.getRequestParamString(params);
	}

	public void post(Handler mHandler) {
		RequestParams mRequestParams = RequestUtil.getRequestParams(getParamStr());
		if (mHandler != null && mRequestParams != null) {
			// Nothing is sent when the handler or the signed body is missing.
			new PayGooglePayRequest(mHandler).post(MCHConstant.getInstance().getPayGooglePayUrl(), mRequestParams);
		} else {
			MCLog.e(TAG, "fun#post handler is null or params is null");
		}
	}
}
