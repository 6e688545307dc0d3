/*
 * Ends every login attempt and starts third-party login or binding. startThird hands Line to
 * MCLineLoginActivity and the other platforms to ShareSDK with a ShareSDKLoginListener; the
 * outcome later arrives through loginSuccess or loginFail. Both funnel into finishLogin.
 * finishLogin ends the in-progress flag, attaches and then resets the reStartLogin mark, calls the
 * stored IGPUserObsv and closes the login screen.
 */
package com.weldatra.paysdk.bean;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.google.GooglePlus;
import cn.sharesdk.twitter.Twitter;

import com.weldatra.open.ApiCallback;
import com.weldatra.open.FlagControl;
import com.weldatra.open.GPUserResult;
import com.weldatra.paysdk.activity.MCLineLoginActivity;
import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.callback.ShareSDKLoginListener;
import com.weldatra.paysdk.common.Constant;
import com.weldatra.paysdk.entity.UserLogin;

/**
 * 登录结果的处理与第三方登录、绑定的发起
 */
public class LoginModel {
	private static LoginModel instance;
	/**
	 * Set by reLogin and attached to exactly one result, because finishLogin resets it.
	 */
	private boolean reStartLogin;

	public static LoginModel instance() {
		if (instance == null) {
			instance = new LoginModel();
		}
		return instance;
	}

	public void setReStartLogin(boolean reStartLogin) {
		this.reStartLogin = reStartLogin;
	}

	public void loginSuccess(UserLogin user) {
		// The user and login flag are set before the observer runs, so the observer already sees
		// isLogin as true.
		PersonalCenterModel.getInstance().setUser(user);
		FlagControl.isLogin = true;
		GPUserResult result = new GPUserResult(1);
		result.setAccount(user.getAccount());
		// The user id is sent to the game as accountNo.
		result.setAccountNo(user.getUserId());
		result.setToken(user.getToken());
		finishLogin(result);
	}

	public void loginFail() {
		finishLogin(new GPUserResult(-1));
	}

	private void finishLogin(GPUserResult result) {
		FlagControl.isStart = false;
		// The mark is copied before it is reset, so a retry after this result starts with false.
		result.setreStartLogin(reStartLogin);
		reStartLogin = false;
		if (ApiCallback.getLoginObsv() != null) {
			ApiCallback.getLoginObsv().onFinish(result);
		}
		// Closes the login screen if one is open; loginThird called without a screen skips this.
		if (TransparencyActivity.instance != null) {
			TransparencyActivity.instance.finish();
		}
	}

	/**
	 * 用第三方平台("Facebook"、"Twitter"、"Line"、"Google")登录(intention 0)或绑定(intention 1)；未知平台返回false
	 */
	public boolean startThird(Activity activity, String type, int intention, ProgressDialog dialog) {
		Platform platform;
		int loginType;
		if ("Facebook".equals(type)) {
			platform = ShareSDK.getPlatform(Facebook.NAME);
			loginType = Constant.FACEBOOK;
		} else if ("Twitter".equals(type)) {
			platform = ShareSDK.getPlatform(Twitter.NAME);
			loginType = Constant.TWITTER;
		} else if ("Google".equals(type)) {
			platform = ShareSDK.getPlatform(GooglePlus.NAME);
			loginType = Constant.GOOGLE;
		} else if ("Line".equals(type)) {
			// Line uses its own activity and receives the intention as the LoginIntention extra,
			// so no platform constant is needed.
			Intent intent = new Intent(activity, MCLineLoginActivity.class);
			intent.putExtra("LoginIntention", intention);
			activity.startActivity(intent);
			return true;
		} else {
			return false;
		}
		// The listener carries the intention, platform constant and optional dialog.
		// showUser(null) asks the platform for the signed-in user's info, and the listener
		// receives the outcome.
		platform.setPlatformActionListener(new ShareSDKLoginListener(activity, intention, loginType, dialog));
		platform.showUser(null);
		return true;
	}
}
