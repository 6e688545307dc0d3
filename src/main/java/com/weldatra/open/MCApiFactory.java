/*
 * Public SDK entry point that games reach through the getInstance singleton. setParams must come
 * before init and before any request, because every server URL is built from the address it
 * stores. init then requests game info and the enabled login types. Those replies, and the bind
 * list and role upload replies, all return through one shared Handler, which forwards them to the
 * latest stored callback. Login, pay and share store their observers in ApiCallback and open SDK
 * activities, whose outcomes reach the game through those observers. The game should call onResume
 * from its activities so that reLogin has a screen to open the login UI on.
 */
package com.weldatra.open;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.weldatra.paysdk.activity.MCPersonalCenterActivity;
import com.weldatra.paysdk.activity.MCShareActivity;
import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.ChoosePayModel;
import com.weldatra.paysdk.bean.LoginModel;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.common.Constant;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.process.GameInfoProcess;
import com.weldatra.paysdk.http.process.GetBindListProcess;
import com.weldatra.paysdk.http.process.ThirdLoginTypeProcess;
import com.weldatra.paysdk.http.process.UploadRoleProcess;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.MCPromoteUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK对外接口
 */
public class MCApiFactory {
	private static final String TAG = "MCApiFactory";
	private static MCApiFactory instance;
	/**
	 * Mirrors the app id, sign key, address and, once game info arrives, the game id and name for
	 * callers of getMap. The SDK itself reads these values from ChannelAndGameInfo and
	 * MCHConstant.
	 */
	private Map<String, Object> map = new HashMap<>();
	/**
	 * Last activity passed to onResume; reLogin opens the login screen on it.
	 */
	private Activity resumedActivity;
	/**
	 * Set by bindThird or initBindthreadAccountResultListener and exposed through the getter, so
	 * the bind flow can report back to the game.
	 */
	private BindthreadAccountResultListener bindResultListener;
	/**
	 * Replaced on every getBindList call, so only the most recent caller receives a reply.
	 */
	private GetBindListCallback bindListCallback;
	/**
	 * Replaced on every uploadRole call, so only the most recent caller receives a reply.
	 */
	private UploadRoleCallBack uploadRoleCallBack;

	public static MCApiFactory getInstance() {
		if (instance == null) {
			instance = new MCApiFactory();
		}
		return instance;
	}

	/**
	 * appid、签名密钥与服务器地址，之后的每个请求都使用
	 */
	public void setParams(String appid, String signkey, String address) {
		// Stored in the shared singletons so every later request reads them; calling this again
		// overwrites them.
		ChannelAndGameInfo.getInstance().setGameAppId(appid);
		MCHConstant.getInstance().setSignKey(signkey);
		MCHConstant.getInstance().setAddress(address);
		map.put("paysdk_gameappid", appid);
		map.put("paysdk_signkey", signkey);
		map.put("paysdk_address", address);
	}

	public Map<String, Object> getMap() {
		return map;
	}

	public void init(Context context) {
		// Keeps the current MCLog.isDebug setting unchanged.
		init(context, MCLog.isDebug);
	}

	public void init(Context context, boolean isDebug) {
		MCLog.isDebug = isDebug;
		// The channel id comes from MCPromoteUtils and replaces the default "0".
		ChannelAndGameInfo.getInstance().setChannelId(new MCPromoteUtils().getPromoteId());
		// Until something sets HaveRequested again, TransparencyActivity.startLogin requests the
		// login types itself instead of using the stored flags.
		Constant.HaveRequested = false;
		// Both requests run independently and report to the handler. Neither is awaited here, so a
		// login can start before game info has arrived.
		new GameInfoProcess().post(handler);
		new ThirdLoginTypeProcess().post(handler);
	}

	/**
	 * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
	 * creates the singleton. getInstance must therefore first run on a thread with a looper,
	 * normally the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5: // game info
				JSONObject info = (JSONObject) msg.obj;
				ChannelAndGameInfo game = ChannelAndGameInfo.getInstance();
				// optString and optInt yield "" and 0 for missing keys, so a partial reply is
				// still stored as success.
				game.setGameId(info.optString("game_id"));
				game.setGameName(info.optString("game_name"));
				game.setGameVersion(info.optInt("game_version"));
				Constant.LINEAPPID = info.optString("line_channel_id");
				map.put("paysdk_gameid", game.getGameId());
				map.put("paysdk_gamename", game.getGameName());
				MCLog.i(TAG, "初始化成功：" + game.getGameName());
				break;
			// Both codes are treated as an initialization failure and only logged; no callback
			// tells the game.
			case 2:
			case 6:
				MCLog.e(TAG, "初始化失败：" + msg.obj);
				break;
			// Success maps to code 1 and failure (128) to -1, each with the message string.
			// Nothing happens if no callback was registered.
			case 121: // bind list
				if (bindListCallback != null) {
					bindListCallback.getBindList(1, (String) msg.obj);
				}
				break;
			case 128:
				if (bindListCallback != null) {
					bindListCallback.getBindList(-1, (String) msg.obj);
				}
				break;
			// Success reports the fixed string "1"; failure (142) reports the message object
			// instead.
			case 141: // upload role
				if (uploadRoleCallBack != null) {
					uploadRoleCallBack.onUploadComplete("1");
				}
				break;
			case 142:
				if (uploadRoleCallBack != null) {
					uploadRoleCallBack.onUploadComplete((String) msg.obj);
				}
				break;
			default:
				break;
			}
		}
	};

	public void login(Activity activity, IGPUserObsv obsv) {
		// Stores the observer and marks a login in progress. TransparencyActivity drives the rest,
		// and LoginModel.finishLogin clears isStart and calls the observer.
		ApiCallback.setLoginObsv(obsv);
		FlagControl.isStart = true;
		activity.startActivity(new Intent(activity, TransparencyActivity.class));
	}

	public boolean isLogin() {
		return FlagControl.isLogin;
	}

	/**
	 * 注销当前用户，在最近onResume的界面上重新打开登录
	 */
	public void reLogin() {
		// Order matters: the login flag and user are cleared and reStartLogin is set before login,
		// so the next result reports reStartLogin true. The previous observer is reused.
		FlagControl.isLogin = false;
		PersonalCenterModel.getInstance().setUser(null);
		LoginModel.instance().setReStartLogin(true);
		login(resumedActivity, ApiCallback.getLoginObsv());
	}

	/**
	 * 不经登录界面，直接用"Facebook"、"Twitter"、"Line"或"Google"登录
	 */
	public void loginThird(Activity activity, String accountType, IGPUserObsv obsv) {
		ApiCallback.setLoginObsv(obsv);
		FlagControl.isStart = true;
		// Intention 0 means login. An unknown type is logged and reported as a failed login, which
		// also finishes any open login screen.
		if (!LoginModel.instance().startThird(activity, accountType, 0, null)) {
			MCLog.e(TAG, "不支持的登录方式：" + accountType);
			LoginModel.instance().loginFail();
		}
	}

	public void bindThird(Activity activity, String accountType, BindthreadAccountResultListener listener) {
		initBindthreadAccountResultListener(listener);
		// Intention 1 means bind. The listener is stored first so the bind flow can fetch it
		// later. An unknown type is reported directly with -1, but only when a listener was given.
		if (!LoginModel.instance().startThird(activity, accountType, 1, null) && listener != null) {
			listener.BindResult(-1, "不支持的绑定方式：" + accountType);
		}
	}

	public void initBindthreadAccountResultListener(BindthreadAccountResultListener listener) {
		bindResultListener = listener;
	}

	public BindthreadAccountResultListener getBindThreadAccountResultListener() {
		return bindResultListener;
	}

	public void getBindList(GetBindListCallback callback) {
		bindListCallback = callback;
		new GetBindListProcess().post(handler);
	}

	public void pay(Activity activity, OrderInfo orderInfo, PayCallback payCallback) {
		// The order and callback go into ApiCallback before the request starts, so ChoosePayModel
		// can report through the callback, for example "-1" when placing the order fails.
		ApiCallback.setOrder(orderInfo);
		ApiCallback.setPayCallback(payCallback);
		new ChoosePayModel(activity).googlePay();
	}

	public void uploadRole(String serverId, String serverName, String roleId, String roleName, String roleLevel,
			String power, UploadRoleCallBack callBack) {
		uploadRoleCallBack = callBack;
		// Fields are set on the process before post; the reply comes back to the handler as code
		// 141 or 142.
		UploadRoleProcess process = new UploadRoleProcess();
		process.serverId = serverId;
		process.serverName = serverName;
		process.roleId = roleId;
		process.roleName = roleName;
		process.roleLevel = roleLevel;
		process.power = power;
		process.post(handler);
	}

	public void shareMsg(Activity activity, String title, String msg, String imageUrl, String url, IGPShareObsv obsv) {
		ApiCallback.setShareObsv(obsv);
		// The extras keys title, msg, imageUrl and url are what MCShareActivity receives.
		Intent intent = new Intent(activity, MCShareActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("msg", msg);
		intent.putExtra("imageUrl", imageUrl);
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}

	public void showUserInfo(Activity activity) {
		activity.startActivity(new Intent(activity, MCPersonalCenterActivity.class));
	}

	/**
	 * 退出确认框：确定回调-2，取消只关闭；无法弹框时回调-1
	 */
	public void exitDialog(Activity activity, final IGPExitObsv obsv) {
		// One result object is shared by both paths. A null or finishing activity gets -1 at once
		// instead of a dialog.
		final GPExitResult result = new GPExitResult();
		if (activity == null || activity.isFinishing()) {
			result.mResultCode = -1;
			obsv.onExitFinish(result);
			return;
		}
		// The negative button has no listener, so cancelling only dismisses the dialog and the
		// observer is never called.
		new AlertDialog.Builder(activity)
				.setTitle("退出游戏")
				.setMessage("确定要退出游戏吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.mResultCode = -2;
						obsv.onExitFinish(result);
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	public void onResume(Activity activity) {
		// Must be called from the game's onResume, because reLogin opens the login screen on this
		// activity.
		resumedActivity = activity;
	}
}
