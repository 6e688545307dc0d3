/*
 * Receives the ShareSDK authorization result for Facebook, Twitter or Google and turns it into one
 * of three server requests chosen by loginIntention: 0 logs in, 1 binds the account, 2 unbinds it.
 * onComplete reads the platform user ID and name, then startLogin, startBind or startUnBind posts
 * a process object whose reply comes back as a Message on the shared handler. The handler reports
 * the outcome either to LoginModel (login) or to the BindthreadAccountResultListener taken from
 * MCApiFactory (bind and unbind), then dismisses the progress dialog. On a login or bind success
 * it also sends the platform user name as the new nickname. onError and onCancel only log and
 * dismiss the dialog, so neither LoginModel nor the bind listener hears about them.
 */
package com.weldatra.paysdk.callback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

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
import com.weldatra.paysdk.utils.MCLog;

import java.util.HashMap;

/**
 * 第三方登录、绑定及解绑的监听器
 */
public class ShareSDKLoginListener implements PlatformActionListener {
    /**
     * Fetched from MCApiFactory only in startBind and startUnBind, so during a login it stays null
     * and the handler skips the bind callbacks.
     */
    private BindthreadAccountResultListener resultlistener;
    /**
     * Saved in onComplete so the handler can send it as the nickname after a successful login or
     * bind.
     */
    private String userName;
    private String userIcon;

	private String TAG = "ShareSDKLoginListener";
    /**
     * 0 login, 1 bind, 2 unbind; any other value makes onComplete send nothing. The handler also
     * reads it to choose between LoginModel and the bind listener.
     */
    private int loginIntention;
    /**
     * Compared with Constant.FACEBOOK, TWITTER and GOOGLE; any other value sends no request.
     */
    private int loginType;
    private ProgressDialog dialog;
    private Activity activity;

    /**
     * A null dialog leaves the field null, and disDialog then skips the dismissal.
     */
    public ShareSDKLoginListener(Activity activity,int loginIntention, int loginType, ProgressDialog dialog) {
		this.loginIntention = loginIntention;
		this.loginType = loginType;
		this.activity = activity;
		if (dialog != null) {
			this.dialog = dialog;
		}
	}

	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        Log.d("sdk#ShareSDK","onComplete ---->  登录成功");

		// Read from the platform's local DB after authorization; this ID is what every request
		// below carries as userID.
		String userID = platform.getDb().getUserId();
        Log.d("sdk#ShareSDK","onComplete ---->  登录成功，用户ID = " + userID);
		userName = platform.getDb().getUserName();
		userIcon = platform.getDb().getUserIcon();

		// map the platform type to the server's third-party login type
		switch (loginIntention) {
        // Example: loginIntention 0 with loginType Constant.TWITTER posts a ThirdLoginProcess with
        // type 7.
        case 0://login
            switch (loginType) {
                case Constant.FACEBOOK:
                    startLogin(6, userID);
                    break;
                case Constant.TWITTER:
                    startLogin(7,userID);
                    break;
                case Constant.GOOGLE:
                    startLogin(9,userID);
                    break;
                default:
                    break;
            }
            break;

        case 1://bind account

            switch (loginType) {
                case Constant.FACEBOOK:
                    startBind(6,userID);
                    break;
                case Constant.TWITTER:
                    startBind(7,userID);
                    break;
                case Constant.GOOGLE:
                    startBind(9,userID);
                    break;
                default:
                    break;
            }
            break;

        // Unbinding also goes through a fresh platform authorization, because the user ID it sends
        // comes from this callback.
        case 2://unbind account

            switch (loginType) {
                case Constant.FACEBOOK:
                    startUnBind(6,userID);
                    break;
                case Constant.TWITTER:
                    startUnBind(7,userID);
                    break;
                case Constant.GOOGLE:
                    startUnBind(9,userID);
                    break;
                default:
                    break;
            }
            break;

        default:
            break;
        }
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
        Log.d("sdk#ShareSDK","onError ---->  登录失败" + throwable.toString());
        Log.d("sdk#ShareSDK","onError ---->  登录失败" + throwable.getStackTrace().toString());
        Log.d("sdk#ShareSDK","onError ---->  登录失败" + throwable.getMessage());

        // No request is sent here, so the caller sees only the dismissed dialog.
        throwable.printStackTrace();
		disDialog();
	}

	@Override
	public void onCancel(Platform platform, int i) {
        Log.d("sdk#ShareSDK","onCancel ---->  登录取消");
		disDialog();
	}

	private void disDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private void startLogin(int loginType ,String uid) {
		ThirdLoginProcess tlp = new ThirdLoginProcess();
		tlp.isBindAccount = false;
		tlp.thirdLoginType = loginType;
		tlp.userID = uid;
		// The result arrives on handler as a Message whose what code selects the branch there.
		tlp.post(handler);

	}

	private void startBind(int loginType, String uid) {
		// Looked up when the request is made, so a listener registered after construction but
		// before authorization completes is still used.
		resultlistener = MCApiFactory.getInstance().getBindThreadAccountResultListener();
		ThirdBindProcess tbp = new ThirdBindProcess();
		tbp.thirdLoginType = loginType;
		tbp.userID = uid;
		tbp.post(handler);
	}

	private void startUnBind(int loginType, String uid) {
		resultlistener = MCApiFactory.getInstance().getBindThreadAccountResultListener();
		UserUnbindProcess uup = new UserUnbindProcess();
		uup.thirdLoginType = loginType;
		uup.userID = uid;
		uup.post(handler);
	}

	/**
	 * Built with the no-arg Handler constructor, so it binds to the Looper of the thread that
	 * constructs this listener and handleMessage runs there; that thread must have a Looper, such
	 * as the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 258 and 260 share the success path and 259 and 261 the failure path for both login
			// and bind; the bind listener gets 1 or -1 for bind and 2 or -2 for unbind.
			switch (msg.what) {
			case 131://unbind success
				if (resultlistener != null) {
					resultlistener.BindResult(2, "第三方帐号 解绑成功");
				}
				disDialog();
				break;
			case 132://unbind fail
				if (resultlistener != null) {
					resultlistener.BindResult(-2, (String) msg.obj);
				}
				disDialog();
				break;
			case 258:
			case 260://login or bind success
                MCLog.i(TAG, "login success");
				if (loginIntention == 0) {
                    // msg.obj is cast to UserLogin, so a success reply during login must carry a
                    // UserLogin.
                    LoginModel.instance().loginSuccess((UserLogin) msg.obj);
				} else {
					if (resultlistener != null) {
						resultlistener.BindResult(1, "第三方帐号 绑定成功");
					}
				}
				// Posts on the same handler, so whatever message the nickname request returns runs
				// through this switch again; a code not listed lands in default and just dismisses
				// the dialog.
				UpdateNikeNameProcess unp = new UpdateNikeNameProcess();
				unp.setNikeName(userName);
				unp.setCode("nickname");
				unp.post(handler);
				disDialog();
				break;
            case 259:
            case 261://login or bind fail
                MCLog.i(TAG, "login fail");

                if (loginIntention == 0) {
                    // msg.obj is cast to String here and in the bind branch, so failure replies
                    // must carry a message string.
                    ToastUtil.show(activity, (String) msg.obj);
                    LoginModel.instance().loginFail();
                    disDialog();
                } else {
                    if (resultlistener != null) {
                        resultlistener.BindResult(-1, (String) msg.obj);
                    }
                    disDialog();
                }
                break;
			// Every other code only dismisses the progress dialog.
			default:
				disDialog();
				break;
			}
		}
	};

	private void UpdateNikeName(String name) {
	}
}
