/*
 * Demo screen that exercises an SDK reached through MCApiFactory.getInstance(). onCreate inflates
 * the layout, initView wires each button to one SDK entry point (login, pay, exit dialog, role
 * upload, share, user center), and initData sets the app id, sign key and server address before
 * calling init. Each SDK call is handed one of the callback fields below, which turns result codes
 * into toasts or log lines. The payment price lives in shopPrice, which starts at 99 and can be
 * replaced by the SetParamsDialog callback or by an activity result. The logged-in account name is
 * kept in a static field so that onResume can restore the login button text.
 */
package app.example.sdk_test_demo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.weldatra.open.BindthreadAccountResultListener;
import com.weldatra.open.FlagControl;
import com.weldatra.open.GPExitResult;
import com.weldatra.open.GPShareResult;
import com.weldatra.open.GPUserResult;
import com.weldatra.open.GetBindListCallback;
import com.weldatra.open.IGPExitObsv;
import com.weldatra.open.IGPShareObsv;
import com.weldatra.open.IGPUserObsv;
import com.weldatra.open.MCApiFactory;
import com.weldatra.open.OrderInfo;
import com.weldatra.open.PayCallback;
import com.weldatra.open.ToastUtil;
import com.weldatra.open.UploadRoleCallBack;
import com.topjoy.sdk_demo.R;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	
	private static final String TAG = "MainActivity";
	private TextView btn_login;
	/**
	 * Static, so the value outlives a recreated activity; onResume puts it back on the login
	 * button while the SDK still reports a session.
	 */
	private static String account;

	/**
	 * Read on every pay click; overwritten by setParamsCallback and by onActivityResult for
	 * request code 1.
	 */
	private int shopPrice = 99;          //商品价格

	/**
	 * Shared by the login button and loginThird. Code 1 stores the account name for onResume and
	 * shows it on the button, code -1 toasts and logs a failure, and any other code is ignored.
	 */
	private IGPUserObsv loginCallback = new IGPUserObsv() {		
		@Override
		public void onFinish(GPUserResult mGpUserResult) {
			int callBackcode = mGpUserResult.getmErrCode();
			switch (callBackcode) {
			case 1:
				String loginUserId = mGpUserResult.getAccountNo();
				String loginToken = mGpUserResult.getToken();
				account = mGpUserResult.getAccount();
				btn_login.setText(account);
				mGpUserResult.getreStartLogin();
				Log.w(TAG, "登录回调：登录成功,userid = " + loginUserId + "， token = "+loginToken);
				break;

		    case -1:
				ToastUtil.show(MainActivity.this, "登录回调：登录失败");
				Log.e(TAG, "登录回调：登录失败");
				break;
			}
		}
	};

	/**
	 * Only the exact string "1" counts as success; any other result, null included, shows the
	 * failure toast.
	 */
	private UploadRoleCallBack uploadRoleCallBack = new UploadRoleCallBack() {
		@Override
		public void onUploadComplete(String result) {
			Log.i(TAG, "上传角色回调: "+ result);
			if ("1".equals(result)) {
				ToastUtil.show(MainActivity.this, "上传角色回调：上传角色成功");
			} else {
				ToastUtil.show(MainActivity.this, "上传角色回调：上传角色失败");
			}
		}
	};

	/**
	 * Codes 1, -1 and 0 map to success, failure and cancel toasts; other codes do nothing.
	 */
	private IGPShareObsv shareCallback = new IGPShareObsv() {
		@Override
		public void onFinish(GPShareResult shareResult) {
			switch(shareResult.mResultCode) {
				case 1:
					ToastUtil.show(MainActivity.this, "分享结果回调：分享成功");
					break;

				case -1:
					ToastUtil.show(MainActivity.this, "分享结果回调: 分享失败");
					break;

				case 0:
					ToastUtil.show(MainActivity.this, "分享结果回调: 分享取消");
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Given to SetParamsDialog both when it is shown and when a recreated dialog is attached, so
	 * the price saved there reaches shopPrice.
	 */
	private SetParamsCallback setParamsCallback = new SetParamsCallback() {
		@Override
		public void setParamsCallback(int goodsPrice) {
			shopPrice = goodsPrice;
		}
	};

        //用户退出回调
	private IGPExitObsv mExitObsv = new IGPExitObsv() {
		
		@Override
		public void onExitFinish(GPExitResult exitResult) {
			// Code -1 only logs; -2 finishes the activity and then ends the process with
			// System.exit(0); other codes do nothing.
			switch (exitResult.mResultCode) {
			case -1:
				Log.e(TAG, "退出回调:调用退出弹框失败"); 
				break;
				
			case -2:
				Log.e(TAG, "退出回调:退出成功");
				MainActivity.this.finish();
				System.exit(0);
				break;
				
			default:
				break;
			}
		}
	};
	
	private PayCallback payCallback = new PayCallback() {
		@Override
		public void callback(String result) {
			// Empty or null results are dropped before logging. "0", "1" and "2" each get their
			// own toast, and any other non-empty string is reported as a failure.
			if(TextUtils.isEmpty(result)) {
				return;
			}
			Log.w(TAG, result);
			if("0".equals(result))
				ToastUtil.show(MainActivity.this, "支付回调：支付成功");
			else if("1".equals(result))
				ToastUtil.show(MainActivity.this, "支付回调：支付宝支付正在确认");
			else if("2".equals(result))
				ToastUtil.show(MainActivity.this, "支付回调：支付宝支付未获取到支付结果");
			else
				ToastUtil.show(MainActivity.this, "支付回调：支付失败");
		}
	};
	
	/**
	 * Only btnPay is handled here; every other id falls to default.
	 */
	View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnPay:
				// A new order is built per click, and its pass-through value is the click time in
				// milliseconds.
				OrderInfo orderInfo = new OrderInfo();
				orderInfo.setProductID("com.topjoy.sdk3");  // 商品ID
				orderInfo.setPrice(shopPrice);             //商品价格
				orderInfo.setExtendInfo(String.valueOf(System.currentTimeMillis())); //	透传信息，这里用时间戳
				
				orderInfo.setServerId("1");       //区服号
				orderInfo.setServerName("这是区服名"); //区服名
				orderInfo.setRoleId("123123");       //角色id
				orderInfo.setRoleName("这是角色名");   //角色名字
				orderInfo.setRoleVIP("1");           //角色vip
				orderInfo.setRoleLevel("5");           //角色等级
                orderInfo.setIsSubscription("1");              //是否订阅商品
				MCApiFactory.getInstance().pay(MainActivity.this, orderInfo, payCallback);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Logs msg.obj for any message it receives.
	 */
	@SuppressLint("HandlerLeak")
	private Handler verifyLoginhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.w(TAG,"验证结果:" + msg.obj);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run after setContentView because it looks views up by id; initData then
		// configures and initialises the SDK.
		setContentView(R.layout.activity_sdk_main);
		initView();
		initData();
	}

	private void initView() {

		btn_login = (TextView) findViewById(R.id.login);
		btn_login.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
					// When not logged in, the click starts SDK login; when already logged in, it
					// instead logs a Base64 SHA digest of each signing certificate as a key hash.
					if(!MCApiFactory.getInstance().isLogin()){
						MCApiFactory.getInstance().login(MainActivity.this, loginCallback);
					} else {
						//debug get key hash
						PackageInfo info;
						try {
							info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
							for (Signature signature : info.signatures) {
								// A new MessageDigest per signature keeps each certificate's
								// digest separate.
								MessageDigest md = MessageDigest.getInstance("SHA");
								md.update(signature.toByteArray());
								String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
								Log.e("获取应用KeyHash", "KeyHash: " + keyHash);
							}
						} catch (Exception e) {
						}
					}

				}
		});
			
		findViewById(R.id.btnPay).setOnClickListener(myOnClickListener);
		
		findViewById(R.id.btnExit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MCApiFactory.getInstance().exitDialog(MainActivity.this, mExitObsv);
			}

		});
		//开启弹框设置参数
		findViewById(R.id.btn_setTestParams).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The callback set here lives only in this instance; a dialog recreated by the
				// framework gets it again in onAttachFragment.
				new SetParamsDialog.Builder()
						.setSetParamsCallback(setParamsCallback)
						.show(MainActivity.this, getFragmentManager());

			}
		});
		findViewById(R.id.btnUploadRole).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		//上传角色，根据游戏设置参数
				MCApiFactory.getInstance().uploadRole("1","江苏一区","117","放学你别跑","5","27",uploadRoleCallBack);
			}
		});

		findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MCApiFactory.getInstance().shareMsg(MainActivity.this, "百度公司", "百度（https://www.baidu.com）"
						+ "，全球最大的中文搜索引擎、最大的中文网站。", "http://pic.baike.soso.com/p/20140109/20140109142723-1312033928.jpg",
						"https://www.baidu.com", shareCallback);
			}
		});

		findViewById(R.id.btn_ucenter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the SDK flags directly: the user center opens only when isLogin is set and
				// isStart is clear, otherwise a login prompt is shown.
				if(FlagControl.isLogin && !FlagControl.isStart){
					MCApiFactory.getInstance().showUserInfo(MainActivity.this);
				} else {
					ToastUtil.show(MainActivity.this, "请先登录！");
				}
			}
		});
		
	}
	
	/**
	 * setParams must come before init so that init runs with these values; SetParamsDialog repeats
	 * the same order when new values are saved.
	 */
	private void initData() {
		/**
		 * 第一个参数：appid 第二个：paysdk_signkey 第三个：paysdk_address
		 */
		MCApiFactory.getInstance().setParams("YOUR_APP_ID",
				"YOUR_SIGN_KEY", "https://sdk-server.example:8084/");
		
		MCApiFactory.getInstance().init(MainActivity.this, true);

	}

	// 第三方账号登录
	private void loginThird(String accountType) {
		MCApiFactory.getInstance().loginThird(MainActivity.this, accountType,
				loginCallback);
	}

	// 账号绑定
	private void bindThird(String accountType) {

		MCApiFactory.getInstance().bindThird(MainActivity.this, accountType,
				new BindthreadAccountResultListener() {
					@Override
					public void BindResult(int code, String message) {
						System.out.println(message);
					}
				});

	}

	// 获取账号绑定列表
	private void getBindList() {
		MCApiFactory.getInstance().getBindList(new GetBindListCallback() {
			@Override
			public void getBindList(int code, String message) {
				// Only code 1 is parsed. The message must be a JSON object, and a key's presence
				// alone, not its value, prints the matching platform name; a parse error is
				// printed and otherwise ignored.
				if (code == 1) {
					try {
						JSONObject object = new JSONObject(message);
						if (object.has("is_fb_bind")) {
							System.out.println("Facebook");
						}
						if (object.has("is_gp_bind")) {
							System.out.println("Google");
						}
						if (object.has("is_tw_bind")) {
							System.out.println("Twitter");
						}
						if (object.has("is_line_bind")) {
							System.out.println("Line");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	private void reLogin() {
		MCApiFactory.getInstance().reLogin();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// While the SDK reports a login, the saved account name is shown if it is non-empty;
		// otherwise the button goes back to the login label. The SDK's own onResume is forwarded
		// on every resume.
		if(MCApiFactory.getInstance().isLogin()){
			if(!TextUtils.isEmpty(account)){
				btn_login.setText(account);
			}
		} else {
			btn_login.setText("登录");
		}
		MCApiFactory.getInstance().onResume(MainActivity.this);
	}

	@Override
	protected void onPause() {


		super.onPause();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}
	

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key down opens the SDK exit dialog and consumes the event, so default back handling
		// never finishes the activity; the app exits only through mExitObsv code -2.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {

			MCApiFactory.getInstance().exitDialog(MainActivity.this, mExitObsv);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 with data replaces the price with the "price" extra, which defaults to 1
		// when the extra is absent.
		if(1 == requestCode && null != data){
			shopPrice = data.getIntExtra("price", 1);
		}
	}

	/**
	 * Runs for every attached fragment, but only SetParamsDialog instances receive the callback.
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// A dialog recreated after a rotation gets the callback back.
		if (fragment instanceof SetParamsDialog) {
			((SetParamsDialog) fragment).setmSetParamsCallback(setParamsCallback);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
