/*
 * Login screen opened by MCApiFactory.login. It shows a button for each third-party platform the
 * server enabled and starts that platform's login through LoginModel. On create it either offers a
 * game update, when the server's game version is newer than the local promote version, or starts
 * loading the login types. The static instance lets LoginModel.finishLogin close the screen when
 * any login attempt ends, and the back key reports a failed login.
 */
package com.weldatra.paysdk.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.LoginModel;
import com.weldatra.paysdk.common.Constant;
import com.weldatra.paysdk.dialog.CheckGameUpDialog;
import com.weldatra.paysdk.grantor.PermissionsUtil;
import com.weldatra.paysdk.http.process.ThirdLoginTypeProcess;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.MCPromoteUtils;

/**
 * 登录界面：列出服务器开启的第三方登录方式
 */
public class TransparencyActivity extends MCBaseActivity {
	private static final String TAG = "TransparencyActivity";
	/**
	 * Set on create and cleared on destroy only if it still refers to this object, so a newer
	 * screen is not lost when an older one is destroyed.
	 */
	public static TransparencyActivity instance;
	private View btnFacebook, btnTwitter, btnLine, btnGoogle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(getLayout("activity_mch_login"));
		btnFacebook = findViewById(getId("mch_login_btn_facebook"));
		btnTwitter = findViewById(getId("mch_login_btn_twitter"));
		btnLine = findViewById(getId("mch_login_btn_line"));
		btnGoogle = findViewById(getId("mch_login_btn_google"));
		btnFacebook.setOnClickListener(listener);
		btnTwitter.setOnClickListener(listener);
		btnLine.setOnClickListener(listener);
		btnGoogle.setOnClickListener(listener);
		// 服务器上的游戏版本比本包新时先提示更新
		if (ChannelAndGameInfo.getInstance().getGameVersion() > new MCPromoteUtils().getPromote_game_version()) {
			// When the server version is newer, for example 12 against a local 10, only the update
			// dialog opens, and onCreate does not call startLogin.
			new CheckGameUpDialog.Builder().show(this, getFragmentManager());
		} else {
			startLogin();
		}
	}

	public void startLogin() {
		// If the login types are not yet recorded, it requests them and shows the buttons when the
		// reply arrives. Otherwise it uses the stored Constant flags at once.
		if (!Constant.HaveRequested) {
			new ThirdLoginTypeProcess().post(handler);
		} else {
			showLoginType();
		}
	}

	/**
	 * The what codes come from ThirdLoginTypeProcess.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 83 shows the buttons; 84 only logs, leaving the buttons as the layout defines them.
			case 83:
				showLoginType();
				break;
			case 84:
				MCLog.w(TAG, msg.obj + "");
				break;
			default:
				break;
			}
		}
	};

	private void showLoginType() {
		// Each button is shown only when its Constant flag is true. Unset flags default to false
		// and hide the button.
		btnFacebook.setVisibility(Constant.haveFacebook ? View.VISIBLE : View.GONE);
		btnTwitter.setVisibility(Constant.haveTwitter ? View.VISIBLE : View.GONE);
		btnLine.setVisibility(Constant.haveLine ? View.VISIBLE : View.GONE);
		btnGoogle.setVisibility(Constant.haveGoogle ? View.VISIBLE : View.GONE);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Any view that is not the Facebook, Twitter or Line button is treated as Google.
			String type = v == btnFacebook ? "Facebook" : v == btnTwitter ? "Twitter" : v == btnLine ? "Line" : "Google";
			// Intention 0 means login. The returned flag is ignored because these four types are
			// always recognised.
			LoginModel.instance().startThird(TransparencyActivity.this, type, 0, null);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and reported as a failed login, which also finishes this screen through
		// instance.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LoginModel.instance().loginFail();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarded so PermissionsUtil can complete permission requests made from this screen.
		PermissionsUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}
}
