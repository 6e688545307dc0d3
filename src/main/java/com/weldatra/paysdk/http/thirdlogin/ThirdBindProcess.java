/*
 * Builds the form for binding a third-party account to the logged-in user and posts it to the
 * platform bind URL. The form holds the game app id, the current user id, the language code and a
 * server bind type derived from thirdLoginType. ThirdBindRequest sends it and reports the result
 * to the caller's Handler. Callers must set thirdLoginType, and userID when one is known, before
 * calling post. Within this class, qqopenid, accessToken and checkBind are never read.
 */
package com.weldatra.paysdk.http.thirdlogin;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.common.Constant;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.http.RequestParamUtil;
import com.weldatra.paysdk.utils.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class ThirdBindProcess {
    public String qqopenid;

    public String userID;

    public String accessToken;

    public int thirdLoginType;
    /*账号是否已经绑定*/
    public boolean checkBind;

    private static final String TAG = "ThirdLoginProcess";

    private String getParamStr() {
        Map<String, String> params = new HashMap<>();
        params.put("appid", ChannelAndGameInfo.getInstance().getGameAppId());
        params.put("user_id", PersonalCenterModel.getInstance().getUserId());
        params.put("lang",String.valueOf(Constant.languageCode));

        // maps the third-party login type to the server's bind type
        switch (thirdLoginType) {
            // Login types 6, 7, 8 and 9 map to server types "1", "2", "3" and "5"; for example,
            // type 9 sends type=5. Any other value sends neither type nor union_id. In each case,
            // union_id is added only when userID is non-empty.
            case 6:
                params.put("type", "1");
                if (!TextUtils.isEmpty(userID)) {
                    params.put("union_id", userID);
                }
                break;
            case 7:
                params.put("type", "2");
                if (!TextUtils.isEmpty(userID)) {
                    params.put("union_id", userID);
                }
                break;
            case 8:
                params.put("type", "3");
                if (!TextUtils.isEmpty(userID)) {
                    params.put("union_id", userID);
                }
                break;
            case 9:
                params.put("type", "5");
                if (!TextUtils.isEmpty(userID)) {
                    params.put("union_id", userID);
                }
                break;
            default:
                break;
        }
        MCLog.w(TAG, "fun#getParamStr params:" + params.toString());
        // The encoded string becomes the raw request body in post, so any field added to params
        // must be added before this call.
        return RequestParamUtil.getRequestParamString(params);
    }

    /**
     * 发送第三方账号绑定请求
     */
    public void post(Handler mHandler) {
        RequestParams mRequestParams = new RequestParams();
        try {
            // The StringEntity constructor declares UnsupportedEncodingException. If it is thrown,
            // the params are set to null, so no request is sent and the handler gets no message.
            mRequestParams.setBodyEntity(new StringEntity(getParamStr()));
        } catch (UnsupportedEncodingException e) {
            MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
            mRequestParams = null;
        }
        // If the handler is null, nothing is sent at all, so the caller never receives the 260 or
        // 261 result.
        if (mHandler != null && mRequestParams != null) {
            new ThirdBindRequest(mHandler).post(MCHConstant.getInstance().getPlatformUserBindUrl(), mRequestParams);
        } else {
            MCLog.e(TAG, "fun#post handler is null or url is null");
        }
    }
}
