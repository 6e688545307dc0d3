/*
 * Posts form parameters to a URL through xUtils and reports the JSON reply as one Handler message
 * per call: what 5 carrying the reply's "result" value when error_no is 0, what 6 with a text for
 * a server error, an unreadable reply or missing input, and what 2 on a transport failure.
 */
package com.weldatra.paysdk.http.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.paysdk.utils.MCErrorCodeUtils;
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GameInfoRequest {

	private static final String TAG = "LoginRequest";
	HttpUtils http = new HttpUtils();
	/**
	 * Left null when the constructor gets null, and noticeResult then drops every result.
	 */
	Handler mHandler;

	public GameInfoRequest(Handler mHandler) {
		if (mHandler != null) {
			this.mHandler = mHandler;
		}
	}

	public void post(String url, final RequestParams requestParams) {
		// An empty URL or null params sends nothing and reports 6 right away on the calling
		// thread.
		if (!TextUtils.isEmpty(url) && requestParams != null) {
			MCLog.w(TAG, "fun#post" + " url = " + url);
			http.send(HttpRequest.HttpMethod.POST, url, requestParams,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject obj = new JSONObject(
										responseInfo.result);
								int error_no = obj.getInt("error_no");

								if (error_no == 0) {
									// A missing "result" key throws and ends in the 6 branch;
									// otherwise the value keeps its JSON type, so the handler must
									// cast accordingly.
									noticeResult(5,
											obj.get("result"));
								} else {
									String msg = "";
									// A non-empty server message wins, else the text is looked up
									// by code, e.g. {"error_no":3} gives getErrorMsg(3).
									if (!TextUtils.isEmpty(obj
											.optString("message"))) {
										msg = obj.optString("message");
									} else {
										msg = MCErrorCodeUtils
												.getErrorMsg(error_no);
									}
									MCLog.e(TAG, "msg:" + msg);
									noticeResult(6,
											msg);
								}
							} catch (JSONException e) {
								noticeResult(6,
										"解析数据异常");
							} catch (Exception e) {
								noticeResult(6,
										"解析数据异常");
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							MCLog.e(TAG, "onFailure" + msg);
							MCLog.e(TAG,
									"onFailure" + error.getExceptionCode()
											+ error.getStackTrace()
											+ error.getMessage());
							noticeResult(2,
									"网络异常");
						}

					});
		} else {
			MCLog.e(TAG, "fun#post " + "url is null add params is null");
			noticeResult(6, "参数为空");
		}
	}

	private void noticeResult(int flag, Object obj) {
		Message msg = new Message();
		msg.what = flag;
		msg.obj = obj;
		if (mHandler != null)
			mHandler.sendMessage(msg);
	}
}
