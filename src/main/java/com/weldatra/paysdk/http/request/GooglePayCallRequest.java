/*
 * Sends a form through xUtils and reports the server's verdict to the Handler: what 135 with the
 * reply's message text when error_no is 0, otherwise what 136 with an error text, including for an
 * unreadable reply, a transport failure, or an empty URL or null params.
 */
package com.weldatra.paysdk.http.request;

import android.annotation.SuppressLint;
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

public class GooglePayCallRequest {
	private final String TAG = "GooglePayCallRequest";

	HttpUtils http = new HttpUtils();
	/**
	 * Null when the constructor gets null, which makes noticeResult drop every result.
	 */
	Handler mHandler;

	public GooglePayCallRequest(Handler mHandler) {
		if (mHandler != null) {
			this.mHandler = mHandler;
		}
	}

	public void post(String url, RequestParams params) {
		if (!TextUtils.isEmpty(url) && params != null) {
			MCLog.e(TAG, "fun#post" + " url = " + url);
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						@SuppressLint("LongLogTag")
						public void onSuccess(ResponseInfo<String> ret) {
							try {
								JSONObject obj = new JSONObject(ret.result);

								int error_no = obj.getInt("error_no");

								if (error_no == 0) {
									noticeResult(135,
											obj.optString("message"));
								} else {
									String msg = "";
									// A non-empty server message is preferred over the code-table
									// text from MCErrorCodeUtils.
									if (!TextUtils.isEmpty(obj
											.optString("message"))) {
										msg = obj.optString("message");
									} else {
										msg = MCErrorCodeUtils
												.getErrorMsg(error_no);
									}
									MCLog.e(TAG, "msg:" + msg);

									noticeResult(136,
											msg);
								}
							} catch (JSONException e) {
								noticeResult(136, "解析数据异常");
							} catch (Exception e) {
								// Any other exception while reading the reply also ends as a 136
								// message instead of escaping the callback unreported.
								noticeResult(136, "解析数据异常");
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							MCLog.e(TAG, "[onFailure] ExceptionCode:"
									+ error.getExceptionCode());
							MCLog.e(TAG, "onFailure" + msg);
							noticeResult(136, "网络异常");
						}

					});
		} else {
			MCLog.e(TAG, "fun#post " + "url is null add params is null");
			noticeResult(136, "参数异常");
		}
	}

	private void noticeResult(int flag, Object obj) {
		Message msg = new Message();
		msg.what = flag;
		msg.obj = obj;
		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}
	}
}
