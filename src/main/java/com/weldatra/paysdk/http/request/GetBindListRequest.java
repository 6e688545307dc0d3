/*
 * Posts a request whose reply lists linked third-party accounts, records the outcome in the static
 * Constant flags and BindCount, then tells the Handler: what 121 on success, 128 on any error. The
 * send is asynchronous and the Constant fields are written in the callback, so code reading them
 * should wait for the 121 message rather than read them right after post returns.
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
import com.weldatra.paysdk.common.Constant;
import com.weldatra.paysdk.utils.MCErrorCodeUtils;
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBindListRequest {
	private static final String TAG = "GetBindThirdAccountListRequest";
	HttpUtils http = new HttpUtils();
	/**
	 * Null when the constructor gets null, and results are then dropped.
	 */
	Handler mHandler;

	public GetBindListRequest(Handler mHandler) {
		if (mHandler != null) {
			this.mHandler = mHandler;
		}
	}

	public void post(String url, final RequestParams requestParams) {
		if (!TextUtils.isEmpty(url) && requestParams != null) {
			MCLog.e(TAG, "fun#post" + " url = " + url);
			http.send(HttpRequest.HttpMethod.POST, url, requestParams,
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									try {
										JSONObject obj = new JSONObject(
												responseInfo.result);
										int error_no = obj.getInt("error_no");

										if (error_no == 0) {
											if (obj.has("result")) {
												JSONObject result = new JSONObject(
														obj.getString("result"));
												// All four flags are cleared first so a link missing
												// from this reply does not stay true from an earlier
												// call; only the presence of a key sets a flag, not
												// the key's value.
												Constant.isBindFacebook = false;
												Constant.isBindGoogle = false;
												Constant.isBindTwitter = false;
												Constant.isBindLine = false;
												if (result.has("is_fb_bind")) {
													Constant.isBindFacebook = true;
												}
												if (result.has("is_gp_bind")) {
													Constant.isBindGoogle = true;
												}
												if (result.has("is_tw_bind")) {
													Constant.isBindTwitter = true;
												}
												if (result.has("is_line_bind")) {
													Constant.isBindLine = true;
												}
												// Counts every key in result, not only the four flag
												// keys; e.g. {"is_fb_bind":1,"is_tw_bind":1} gives
												// 2, with Facebook and Twitter true and Google and
												// Line false.
												Constant.BindCount = result
														.length();
												noticeResult(
														121,
														result.toString());
											} else {
												// Without a result key the count goes to 0 but the
												// four flags keep their earlier values, and the
												// message carries an empty string.
												Constant.BindCount = 0;
												noticeResult(
														121,
														"");
											}
										} else {
											String msg = "";
											if (!TextUtils.isEmpty(obj
													.optString("message"))) {
												msg = obj.optString("message");
											} else {
												msg = MCErrorCodeUtils
														.getErrorMsg(error_no);
											}
											MCLog.e(TAG, "msg:" + msg);
											noticeResult(
													128,
													msg);
										}
									} catch (JSONException e) {
										noticeResult(
												128,
												"解析数据异常");
									} catch (Exception e) {
										noticeResult(
												128,
												"解析数据异常");
									}
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									MCLog.e(TAG, "onFailure" + msg);
									// obj stays null on this 128 message, unlike the other 128
									// paths, so a handler must not assume obj is a String.
									Message message = new Message();
									message.what = 128;
									if (mHandler != null) {
										mHandler.sendMessage(message);
									}
								}
							});
		} else {
			MCLog.e(TAG, "fun#post " + "url is null add params is null");
			noticeResult(128, "参数为空");
		}
	}

	protected void noticeResult(int flag, Object object) {
		Message message = new Message();
		message.what = flag;
		message.obj = object;
		if (mHandler != null) {
			mHandler.sendMessage(message);
		}
	}

}
