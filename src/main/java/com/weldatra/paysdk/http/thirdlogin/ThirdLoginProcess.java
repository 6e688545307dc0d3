/*
 * Logs in with a third-party account. The caller sets the third-party user id and the login type.
 * post maps the type to the server's code, signs it with the app id and channel id, and sends it
 * through ThirdLoginRequest, which reports to the Handler.
 */
package com.weldatra.paysdk.http.thirdlogin;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.RequestParamUtil;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方账号登录：258 带UserLogin，259 带失败提示
 */
public class ThirdLoginProcess {
    public String userID;

    public int thirdLoginType;

    public boolean isBindAccount;

    private static final String TAG = "ThirdLoginProcess";

    /**
     * 第三方登录类型(6 Facebook, 7 Twitter, 8 Line, 9 Google)对应的服务器类型，与ThirdBindProcess一致
     */
    public static String getServerType(int thirdLoginType) {
        // Maps client codes 6–9 to server codes 1, 2, 3 and 5, the same codes
        // ThirdLoginTypeRequest checks; e.g. 8 gives "3".
        switch (thirdLoginType) {
            case 6:
                return "1";
            case 7:
                return "2";
            case 8:
                return "3";
            case 9:
                return "5";
            default:
                // An unknown type gives an empty string, which is still signed and sent as an
                // empty type value.
                return "";
        }
    }

    private String getParamStr() {
        Map<String, String> params = new HashMap<>();
        params.put("appid", ChannelAndGameInfo.getInstance().getGameAppId());
        // Login sends the channel id and no SDK user id, unlike the unbind and bind-list requests.
        params.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
        params.put("type", getServerType(thirdLoginType));
        // The third-party account id is sent as union_id.
        params.put("union_id", userID);
        MCLog.w(TAG, "fun#getParamStr params:" + params.toString());
        return RequestParamUtil.getRequestParamString(params);
    }

    public void post(Handler mHandler) {
        RequestParams mRequestParams = RequestUtil.getRequestParams(getParamStr());
        // When the handler or the signed body is missing, the request is dropped with only a log
        // line.
        if (mHandler != null && mRequestParams != null) {
            new ThirdLoginRequest(mHandler).post(MCHConstant.getInstance().getThirdLoginUrl(), mRequestParams);
        } else {
            MCLog.e(TAG, "fun#post handler is null or params is null");
        }
    }
}
