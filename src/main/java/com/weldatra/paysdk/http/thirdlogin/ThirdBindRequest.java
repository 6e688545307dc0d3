/*
 * Sends one POST with xUtils HttpUtils and turns the reply into a Handler message. The message has
 * what 260 when the JSON error_no is 0. Otherwise it has what 261 with a text: the server's
 * message, a lookup by error code, or a fixed text for parse or transport failures. The result
 * arrives later through the callback, not as a return value of post.
 */
package com.weldatra.paysdk.http.thirdlogin;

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

public class ThirdBindRequest {
    Handler mHandler;
    private boolean isYKLogin = false;

    private static final String TAG = "ThirdLoginRequest";

    public void setYKLogin(boolean isYKLogin) {
        this.isYKLogin = isYKLogin;
    }

    /**
     * With a null handler, mHandler stays null and noticeResult drops every result without telling
     * anyone.
     */
    public ThirdBindRequest(Handler handler) {
        if (handler != null) {
            mHandler = handler;
        }
    }

    String account;

    HttpUtils http = new HttpUtils();

    public void post(String url, RequestParams params) {
        // An empty URL or null params sends no request and no message, so the caller waits with no
        // reply.
        if (!TextUtils.isEmpty(url) && params != null) {
            MCLog.e(TAG, "fun#post url = " + url);
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.result);
                        // getInt throws when error_no is missing or not numeric. That
                        // JSONException is caught below and reported as 261 with the parse-error
                        // text.
                        int error_no = jsonObject.getInt("error_no");// 0：成功
                        if (error_no == 0) {
                            noticeResult(260, "");
                        } else {
                            String msg;
                            // A non-empty server message is preferred. For example, a reply with
                            // error_no 1002 and no message falls back to MCErrorCodeUtils' text
                            // for 1002.
                            if(!TextUtils.isEmpty(jsonObject.optString("message"))){
                                msg = jsonObject.optString("message");
                            } else {
                                msg = MCErrorCodeUtils.getErrorMsg(error_no);
                            }
                            MCLog.e(TAG, "msg:" + msg);
                            noticeResult(261, msg);
                        }
                    } catch (JSONException e) {
                        noticeResult(261, "解析数据异常");
                    } catch (Exception e) {
                        noticeResult(261, "解析数据异常");
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    MCLog.e(TAG, "onFailure code =" + error.getExceptionCode() + " message =" + msg);
                    // Every transport failure reports the same fixed text, whatever its cause;
                    // only the log keeps the code and message.
                    noticeResult(261, "登录失败");
                }
            });
        } else {
            MCLog.e(TAG, "fun#post url is null add params is null");
        }
    }

    /**
     * 通知调用者请求结果
     *
     * @param what 260:成功，261：失败
     * @param str  失败时错误提示
     */
    private void noticeResult(int what, Object str) {
        // On success, obj holds an empty string; on failure, it holds the text to show to the
        // user.
        Message message = new Message();
        message.what = what;
        message.obj = str;
        if (mHandler != null) {
            mHandler.sendMessage(message);
        }
    }
}
