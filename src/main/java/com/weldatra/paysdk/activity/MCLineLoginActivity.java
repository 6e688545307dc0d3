/*
 * Signs the user in with LINE and then, depending on the LoginIntention extra, logs in, binds or
 * unbinds the LINE account with the backend. onCreate shows a progress dialog and starts the LINE
 * login activity. onActivityResult reads the profile and posts the matching backend process with
 * handler. The handler reports the reply to LoginModel or to the bind listener before finishing.
 */
package com.weldatra.paysdk.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.weldatra.open.BindthreadAccountResultListener;
import com.weldatra.open.MCApiFactory;
import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.bean.LoginModel;
import com.weldatra.paysdk.common.Constant;
import com.weldatra.paysdk.entity.UserLogin;
import com.weldatra.paysdk.http.process.UpdateNikeNameProcess;
import com.weldatra.paysdk.http.process.UserUnbindProcess;
import com.weldatra.paysdk.http.thirdlogin.ThirdBindProcess;
import com.weldatra.paysdk.http.thirdlogin.ThirdLoginProcess;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.TextUtils;

/**
 * Line 登录、绑定与解绑界面
 *
 */
public class MCLineLoginActivity extends MCBaseActivity {
	private String TAG = "MCLineLoginActivity";
	//line登录
	private int REQUEST_CODE = 1001;
	private ProgressDialog dialog;
	/**
	 * 0 means login (the default when the extra is missing), 1 bind and 2 unbind; any other value
	 * starts no backend request.
	 */
	private int loginIntention;
	/**
	 * LINE display name kept from the login result and sent as the nickname after a successful
	 * login or bind.
	 */
	private String userName;

	/**
	 * Set only for bind and unbind, so in login mode the null checks skip it.
	 */
	private BindthreadAccountResultListener resultlistener;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 258 and 260 are handled as success, 259 and 261 as failure.
				case 258:
				case 260:
					MCLog.i(TAG, "line login success");
					if (loginIntention == 0) {// 用来判断是主动点击line登录还是绑定页面
						LoginModel.instance().loginSuccess((UserLogin) msg.obj);
					} else {
						if(resultlistener != null){
							resultlistener.BindResult(1,"Line 绑定成功");			
						}
					}
					//提交修改昵称信息
					UpdateNikeNameProcess process=new UpdateNikeNameProcess();
					// Posted with this same handler, so its reply is also delivered to this
					// switch.
					process.setNikeName(userName);
					process.setCode("nickname");
					process.post(handler);					
					break;
				case 259:
				case 261:
						MCLog.i(TAG, "line login fail");
						if (loginIntention == 0) {
							LoginModel.instance().loginFail();
						} else {
							if(resultlistener != null){
								resultlistener.BindResult(-1,(String)msg.obj);
							}
						}
						break;
				// 131 reports unbind success to the listener as 2; 132 reports failure as -2 with
				// the message from obj.
				case 131:
					if(resultlistener != null){
						resultlistener.BindResult(2,"Line 解绑失成功");
					}
					break;
					case 132:
						if(resultlistener != null){
							resultlistener.BindResult(-2,(String)msg.obj);
						}
						break;
			}
			// Finishes after every message, including the first success, so the nickname update is
			// posted as the activity closes.
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		showDialog();
		loginIntention = getIntent().getIntExtra("LoginIntention", 0);
		startLineLogin(this, Constant.LINEAPPID);
	}

	private void startLineLogin(Context context, String id) {
		try {
			// An empty channel id stops the flow before LINE is opened: toast, dismiss the dialog
			// and finish.
			if (TextUtils.isEmpty(id)) {
				MCLog.e(TAG, "sdk# line channelld is null !");
				ToastUtil.show(context, "line channelld is null !");
				disDialog();
				finish();
				return;
			}
			Log.e(TAG,"line 开始登录");
			Intent loginIntent = LineLoginApi.getLoginIntent(context, id);
			startActivityForResult(loginIntent, REQUEST_CODE);
		} catch (Exception ex) {
			Log.e("ERROR", ex.toString());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dismissed first so the progress dialog is gone whatever the result.
		disDialog();
		super.onActivityResult(requestCode, resultCode, data);

		// Results for other request codes are logged and left alone, and the activity stays open.
		if (requestCode != REQUEST_CODE) {
			Log.e("ERROR", "Unsupported Request");
			return;
		} else {
			LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);

			switch (result.getResponseCode()) {
				case SUCCESS:
					String userID = result.getLineProfile().getUserId();
					userName=result.getLineProfile().getDisplayName();
					Log.e("sdk","Line登录成功~，userID:"+userID);
					switch (loginIntention) {
					case 0:
						// Login uses third-party type 8 with the LINE user id; bind and unbind
						// below pass the same type.
						startLogin(8, userID);
						break;
					case 1:
						resultlistener = MCApiFactory.getInstance().getBindThreadAccountResultListener();
						ThirdBindProcess bindProcess = new ThirdBindProcess();
						bindProcess.thirdLoginType = 8;
						bindProcess.userID = userID;
						bindProcess.post(handler);
						break;
					case 2:
						resultlistener = MCApiFactory.getInstance().getBindThreadAccountResultListener();
						UserUnbindProcess unbindProcess = new UserUnbindProcess();
						unbindProcess.thirdLoginType = 8;
						unbindProcess.userID = userID;
						unbindProcess.post(handler);
						break;
					default:
						break;
					}

					break;
				// Cancel and other errors only log and finish; no failure is reported to
				// LoginModel or the listener.
				case CANCEL:
					Log.e("ERROR", "LINE Login Canceled by user.");
					finish();
					break;
				default:
					Log.e("ERROR", "Login FAILED!");
					Log.e("ERROR", result.getErrorData().toString());
					finish();
					break;
			}
		}

	}

	private void startLogin(int thirdtype, String userID) {
		ThirdLoginProcess tlprocess = new ThirdLoginProcess();
		// Marks this as a plain login rather than an account bind.
		tlprocess.isBindAccount = false;
		tlprocess.thirdLoginType = thirdtype;
		tlprocess.userID = userID;
		tlprocess.post(handler);
	}

	private void showDialog() {
		dialog = new ProgressDialog(this);
		dialog.setMessage(String.format(getString(MCHInflaterUtils.getIdByName(this, "string", "XG_Public_Loading"))));
		dialog.show();
	}

	private void disDialog() {
		if (null != dialog)
			if (dialog.isShowing())
				dialog.dismiss();
	}

}
