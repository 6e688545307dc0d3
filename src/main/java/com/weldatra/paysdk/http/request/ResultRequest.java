/*
 * Sends a form POST with xUtils and turns the JSON reply into a Handler message. An error_no of 0
 * gives successWhat, with the "result" value passed through parseResult. Any other value gives
 * failWhat, with the server's message or a fallback from MCErrorCodeUtils. Network errors, bad
 * input and unparsable replies also end in failWhat, so each post sends one message when a handler
 * is set.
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

/**
 * Sends one POST and reports successWhat with the parsed "result" when error_no is 0, otherwise
 * failWhat with a message.
 */
public class ResultRequest {
	private static final String TAG = "ResultRequest";
	/**
	 * Each instance owns its own HttpUtils; the process classes create a new request object for
	 * each call.
	 */
	HttpUtils http = new HttpUtils();
	Handler mHandler;
	private int successWhat;
	private int failWhat;

	public ResultRequest(Handler mHandler, int successWhat, int failWhat) {
		this.mHandler = mHandler;
		this.successWhat = successWhat;
		this.failWhat = failWhat;
	}

	/**
	 * 解析成功时的result，子类按需重写
	 */
	protected Object parseResult(Object result) throws JSONException {
		// The default returns the raw value, which is null when the "result" key is missing.
		return result;
	}

	public void post(String url, RequestParams requestParams) {
		// Bad input is reported at once, before any network call, still as a failWhat message.
		if (TextUtils.isEmpty(url) || requestParams == null) {
			MCLog.e(TAG, "fun#post " + "url is null add params is null");
			noticeResult(failWhat, "参数异常");
			return;
		}
		MCLog.w(TAG, "fun#post" + " url = " + url);
		http.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					// getInt throws when error_no is missing or not numeric, and the catch below
					// then reports a parse failure.
					int error_no = obj.getInt("error_no");
					if (error_no == 0) {
						noticeResult(successWhat, parseResult(obj.opt("result")));
					} else {
						String msg = obj.optString("message");
						// When the server sends no message, the text is looked up by the error
						// number instead.
						if (TextUtils.isEmpty(msg)) {
							msg = MCErrorCodeUtils.getErrorMsg(error_no);
						}
						MCLog.e(TAG, "msg:" + msg);
						noticeResult(failWhat, msg);
					}
				} catch (Exception e) {
					// Also catches exceptions from a subclass's parseResult, so a failed parse is
					// never reported as success.
					noticeResult(failWhat, "解析数据异常");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				MCLog.e(TAG, "onFailure code =" + error.getExceptionCode() + " message =" + msg);
				// Every transport failure is shown with the same generic text; the details go only
				// to the log.
				noticeResult(failWhat, "网络异常");
			}
		});
	}

	private void noticeResult(int what, Object obj) {
		// A new Message is built each time; with no handler the result is dropped.
		Message message = new Message();
		message.what = what;
		message.obj = obj;
		if (mHandler != null) {
			mHandler.sendMessage(message);
		}
	}
}
