/*
 * Posts a form, attaching the shared cookie store when one exists, and on success clears whichever
 * Constant link flag the reply's type code names. The Handler then gets what 131 with an empty
 * string on success or what 132 with an error text otherwise. The flag is cleared inside the
 * callback before 131 is sent, so code reacting to 131 already sees the updated Constant value.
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
import com.weldatra.paysdk.utils.VerifyCodeCookisStore;

import org.json.JSONException;
import org.json.JSONObject;

public class UserUnbindRequest {

    private static final String TAG = "UserUnbindThirdAccountRequest";

    HttpUtils http = new HttpUtils();
    /**
     * Null when the constructor gets null, and results are then dropped.
     */
    Handler mHandler;


    public UserUnbindRequest(Handler mHandler) {
        if (mHandler != null) {
            this.mHandler = mHandler;
        }
    }

    public void post(String url, final RequestParams requestParams) {
        if (!TextUtils.isEmpty(url) && requestParams != null) {
            MCLog.e(TAG, "fun#post" + " url = " + url);

            // The cookies held in VerifyCodeCookisStore.cookieStore are attached only when that
            // store is set; otherwise the post still proceeds, just without them.
            if (VerifyCodeCookisStore.cookieStore != null) {
                http.configCookieStore(VerifyCodeCookisStore.cookieStore);
                MCLog.e(TAG, "fun#post cookieStore not null");
            } else {
                MCLog.e(TAG, "fun#post cookieStore is null");
            }

            http.send(HttpRequest.HttpMethod.POST, url, requestParams,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                JSONObject obj = new JSONObject(
                                        responseInfo.result);
                                int error_no = obj.getInt("error_no");

                                if (error_no == 0) {
                                    // obj is replaced by the inner result object here; the error
                                    // branch below still reads the outer reply, since this
                                    // reassignment happens only when error_no is 0.
                                    obj = new JSONObject(obj.getString("result"));
                                    // The type is compared as a string, e.g. "2" clears
                                    // isBindTwitter; a numeric 2 also matches because getString
                                    // converts it, while an unknown code or a missing type clears
                                    // nothing but still reports 131.
                                    if(obj.has("type")) {
                                        switch (obj.getString("type")) {
                                            case "1":
                                                Constant.isBindFacebook = false;
                                                break;
                                            case "2":
                                                Constant.isBindTwitter = false;
                                                break;
                                            case "3":
                                                Constant.isBindLine = false;
                                                break;
                                            case "5":
                                                Constant.isBindGoogle = false;
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    // Success always carries an empty string, so the handler
                                    // learns which link was dropped only from the Constant flags.
                                    noticeResult(131, "");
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
                                    noticeResult(132,
                                            msg);
                                }
                            } catch (JSONException e) {
                                // Covers a reply with no error_no, or with a result that is
                                // missing or not an object; in those cases no flag is changed.
                                noticeResult(132, "解析数据异常");
                            } catch (Exception e) {
                                noticeResult(132, "解析数据异常");
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            MCLog.e(TAG, "   onFailure" + msg + "ExceptionCode"
                                    + error.getExceptionCode());
                            noticeResult(132, "网络异常");
                        }

                    });
        } else {
            MCLog.e(TAG, "fun#post " + "url is null add params is null");
            noticeResult(132, "参数异常");
        }
    }


    /**
     * Every message obj sent here is a String, empty on success.
     */
    private void noticeResult(int flag, String msg) {
        Message message = new Message();
        message.what = flag;
        message.obj = msg;
        if (mHandler != null) {
            mHandler.sendMessage(message);
        }
    }
}
