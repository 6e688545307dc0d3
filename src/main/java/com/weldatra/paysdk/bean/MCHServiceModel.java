/*
 * Asks the server for the customer-service QQ number and opens a QQ chat with it. contactService
 * builds a parameter map with the game id, the promote id and an sdk_version of "0". It turns the
 * map into a body string with RequestParamUtil and posts it asynchronously with xUtils HttpUtils
 * to the service URL from MCHConstant. When the status is 200 or 1, the number from
 * "ccustom_service_qq" is put into a mqqwpa chat URI and started as a VIEW intent. Otherwise, and
 * on network failure, a toast shows the server message or the mapped error text.
 */
package com.weldatra.paysdk.bean;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.RequestParamUtil;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCErrorCodeUtils;
import com.weldatra.paysdk.utils.MCLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MCHServiceModel {
    /**
     * Created on the first getInstance call and reused by later calls.
     */
    private static MCHServiceModel instance;
    private static final String TAG = "MCHServiceModel";
    public static MCHServiceModel getInstance(){
        if (instance == null) {
            instance = new MCHServiceModel();
        }
        return instance;
    }
    /**
     * Pass flag as true when the context is not an Activity: starting an activity from such a
     * context needs FLAG_ACTIVITY_NEW_TASK.
     */
    public void contactService(final Context context, final boolean flag){
        Map<String, String> params = new HashMap<>();
        params.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        params.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
        params.put("sdk_version", "0");
        String postSign = RequestParamUtil.getRequestParamString(params);
        // An empty body string stops the call with only a log line; the user gets no toast.
        if(TextUtils.isEmpty(postSign)){
            MCLog.e(TAG, "fun#post param is null");
            return;
        }

        RequestParams requestParams = new RequestParams();

        MCLog.w(TAG, "fun#post postSign:" + params.toString());

        try {
            // If encoding fails, requestParams is nulled so the request is skipped and the else
            // branch logs it.
            requestParams.setBodyEntity(new StringEntity(postSign));
        } catch (UnsupportedEncodingException e) {
            requestParams = null;
            MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
        }
        if(requestParams != null){
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, MCHConstant.getInstance().getGetServiceUrl(), requestParams, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = RequestUtil.getResponse(responseInfo);
                    Log.e(TAG, "response: "+result);
                    try {
                        JSONObject jo = new JSONObject(result);
                        // getInt throws when "status" is missing or not numeric; the catch below
                        // only prints the trace, so the user sees nothing.
                        int status = jo.getInt("status");
                        if(status == 200 || status == 1){
                            // The key is read exactly as spelled here; optString gives an empty
                            // string when it is absent, which leads to the "not set" toast.
                            String qq = jo.optString("ccustom_service_qq");
                            if (TextUtils.isEmpty(qq)) {
                                ToastUtil.show(context, "未设置QQ号!");
                                return;
                            }
                            try {
                                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1";
                                Intent qqintent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                if(flag){
                                    qqintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                // When no installed app handles the mqqwpa scheme, startActivity
                                // throws and the catch shows the QQ-not-installed toast.
                                context.startActivity(qqintent);
                            } catch (Exception e) {
                                ToastUtil.show(context, "您还未安装QQ!");
                            }
                        }else{
                            String error = "";
                            // A non-empty return_msg from the server wins; otherwise the status
                            // code is turned into text by MCErrorCodeUtils.
                            if (!TextUtils.isEmpty(jo.optString("return_msg"))) {
                                error = jo.optString("return_msg");
                            } else {
                                error = MCErrorCodeUtils.getErrorMsg(status);
                            }
                            ToastUtil.show(context, error);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    MCLog.e(TAG, "onFailure:" + msg);
                    MCLog.e(TAG, "onFailure:" + error.getExceptionCode() + error.getStackTrace() + error.getMessage());
                    // The toast shows the exception message, not the msg argument.
                    ToastUtil.show(context, error.getMessage());
                }
            });
        }else{
            MCLog.e(TAG, "fun#post RequestParams is null");
        }
    }
}
