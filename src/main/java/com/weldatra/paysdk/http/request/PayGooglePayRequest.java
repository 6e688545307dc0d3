/*
 * Posts an order form through xUtils and, on success, packs the reply's google_pay_key and
 * order_id into a PayGooglePayEntity sent to the Handler as what 133. Any failure, from a server
 * error code or an incomplete or unreadable reply to a transport error or empty input, is reported
 * as what 134 with a text message.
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
import com.weldatra.paysdk.entity.PayGooglePayEntity;
import com.weldatra.paysdk.utils.MCErrorCodeUtils;
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PayGooglePayRequest {
	private final String TAG = "PayGooglePayRequest";

	HttpUtils http = new HttpUtils();
	/**
	 * Null when the constructor gets null, and every result is then dropped.
	 */
	Handler mHandler;

	public PayGooglePayRequest(Handler mHandler) {
		if (mHandler != null) {
			this.mHandler = mHandler;
		}
	}

	public void post(String url, RequestParams requestParams) {
		if (!TextUtils.isEmpty(url) && requestParams != null) {
			MCLog.e(TAG, "fun#post" + " url = " + url);
			http.send(HttpRequest.HttpMethod.POST, url, requestParams,
					new RequestCallBack<String>() {

						@Override
						@SuppressLint("LongLogTag")
						public void onSuccess(ResponseInfo<String> ret) {
							// Built before parsing; if any field read below throws, the
							// half-filled entity is discarded and only the 134 text is sent.
							PayGooglePayEntity googleEntity = new PayGooglePayEntity();
							try {
								JSONObject obj = new JSONObject(ret.result);
								int error_no = obj.getInt("error_no");

								if (error_no == 0) {
									// result must be an object, or a string holding one, and must
									// hold both keys; getString throws otherwise, so a reply
									// without order_id ends as 134, not as an entity with a
									// missing id.
									JSONObject jsonobj = new JSONObject(
											obj.getString("result"));
									googleEntity.setGoogleKey(jsonobj
											.getString("google_pay_key"));
									googleEntity.setOrderId(jsonobj
											.getString("order_id"));

									noticeResult(133,
											googleEntity);

								} else {
									String msg = "";
									// Server message first, else the text MCErrorCodeUtils maps to
									// error_no.
									if (!TextUtils.isEmpty(obj
											.optString("message"))) {
										msg = obj.optString("message");
									} else {
										msg = MCErrorCodeUtils
												.getErrorMsg(error_no);
									}
									MCLog.e(TAG, "msg:" + msg);
									noticeResult(134,
											msg);
								}
							} catch (JSONException e) {
								noticeResult(134, "解析数据异常");
							} catch (Exception e) {
								noticeResult(134, "解析数据异常");
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							MCLog.e(TAG, "[onFailure] ExceptionCode:"
									+ error.getExceptionCode());
							MCLog.e(TAG, "onFailure" + msg);
							noticeResult(134, "网络异常");
						}

					});
		} else {
			MCLog.e(TAG, "fun#post " + "url is null add params is null");
			noticeResult(134, "参数异常");
		}
	}

	private void noticeResult(int flag, Object object) {
		Message msg = new Message();
		msg.what = flag;
		msg.obj = object;
		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}
	}
}
