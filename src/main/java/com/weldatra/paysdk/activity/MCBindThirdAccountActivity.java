/*
 * Screen for linking and unlinking Facebook, Twitter, Line and Google accounts. It registers a
 * result listener with MCApiFactory, shows only the platform rows whose Constant flag is set, and
 * posts GetBindListProcess; when the handler gets message 121 it reads the bound flags from
 * Constant and relabels each row. A row click starts a bind straight away, or shows a confirm
 * dialog first when that platform is already bound. Results arriving at bindResultListener with
 * code 1 or 2 trigger a reload, and so does every resume after the first pause.
 */
package com.weldatra.paysdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.google.GooglePlus;
import cn.sharesdk.twitter.Twitter;

import com.weldatra.open.BindthreadAccountResultListener;
import com.weldatra.open.MCApiFactory;
import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.callback.ShareSDKLoginListener;
import com.weldatra.paysdk.common.Constant;
import com.weldatra.paysdk.dialog.DialogUtil;
import com.weldatra.paysdk.dialog.UnBindTipDialog;
import com.weldatra.paysdk.dialog.UnBindWarningTipDialog;
import com.weldatra.paysdk.http.process.GetBindListProcess;
import com.weldatra.paysdk.utils.DeviceInfo;
import com.weldatra.paysdk.utils.MCHInflaterUtils;

public class MCBindThirdAccountActivity extends MCBaseActivity {
	/**
	 * Log tag used by bindResultListener when it logs the info text for result codes 1 and 2.
	 */
	private final String TAG = "MCBaseActivity";
	private Activity context;
	private TextView tvHint;
	private LinearLayout llFacebook, llTwitter, llLine, llGoogle;
	private TextView tvFacebook, tvTwitter, tvLine, tvGoogle;
	private ProgressDialog dialog;
	/**
	 * Snapshot of the Constant bound flags, taken in showBindState; the click listener reads these
	 * fields, so a click before the first list reply sees false and starts a bind.
	 */
	private boolean isBindFacebook, isBindTwitter, isBindLine, isBindGoogle;
	/**
	 * Set on the first onPause and never cleared, so every later onResume reloads the bind list.
	 */
	private boolean canRefresh;
	/**
	 * Intention codes passed to ShareSDKLoginListener, and to MCLineLoginActivity as the
	 * "LoginIntention" extra.
	 */
	private int BIND = 1;
	private int UNBIND = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(getLayout("activity_mch_bind_third_account"));
		// Registered before initData so that bind results reach this instance's
		// bindResultListener.
		MCApiFactory.getInstance().initBindthreadAccountResultListener(bindResultListener);
		initView();
		initData();
	}

	private void initView() {
		TextView tvHeaderTitle = (TextView) findViewById(getId("tv_mch_header_title"));
		tvHeaderTitle.setText(MCHInflaterUtils.getIdByName(this, "string", "XG_PersonalCenter_Bind"));
		ImageView ivHeaderBack = (ImageView) findViewById(getId("iv_mch_header_back"));
		ivHeaderBack.setVisibility(View.VISIBLE);
		ivHeaderBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tvHint = (TextView) findViewById(getId("mch_bind_tv_hint"));
		llFacebook = (LinearLayout) findViewById(getId("mch_bind_btn_facebook"));
		llTwitter = (LinearLayout) findViewById(getId("mch_bind_btn_twitter"));
		llLine = (LinearLayout) findViewById(getId("mch_bind_btn_line"));
		llGoogle = (LinearLayout) findViewById(getId("mch_bind_btn_google"));
		tvFacebook = (TextView) findViewById(getId("mch_bind_tv_facebook"));
		tvTwitter = (TextView) findViewById(getId("mch_bind_tv_twitter"));
		tvLine = (TextView) findViewById(getId("mch_bind_tv_line"));
		tvGoogle = (TextView) findViewById(getId("mch_bind_tv_google"));
		
		// All rows start hidden and only the else branch below reveals them, so a platform whose
		// flag is false never appears.
		llFacebook.setVisibility(View.GONE);
		llTwitter.setVisibility(View.GONE);
		llLine.setVisibility(View.GONE);
		llGoogle.setVisibility(View.GONE);
		
		llFacebook.setOnClickListener(listener);
		llTwitter.setOnClickListener(listener);
		llLine.setOnClickListener(listener);
		llGoogle.setOnClickListener(listener);
		// With no platform enabled, the hint shows the no-type text and all four rows stay gone.
		if (!Constant.haveFacebook&&!Constant.haveTwitter&&!Constant.haveLine&&!Constant.haveGoogle) {
			tvHint.setText(MCHInflaterUtils.getIdByName(this, "string", "XG_Bind_Notype"));
		}else {
			tvHint.setText(MCHInflaterUtils.getIdByName(this, "string", "XG_Bind_Hint_4"));
			llFacebook.setVisibility(Constant.haveFacebook?View.VISIBLE:View.GONE);
			llTwitter.setVisibility(Constant.haveTwitter?View.VISIBLE:View.GONE);
			llLine.setVisibility(Constant.haveLine?View.VISIBLE:View.GONE);
			llGoogle.setVisibility(Constant.haveGoogle?View.VISIBLE:View.GONE);
		}
	}

	private void initData() {
		// The progress dialog opens before the request; the handler dismisses it whatever message
		// comes back.
		showDialog();
		GetBindListProcess getBindList = new GetBindListProcess();
		getBindList.post(handler);
	}
	/**
	 * Reads state only from the Constant flags, not from bindType. Example: if isBindTwitter is
	 * true, the Twitter row shows the unbind text in grey #999999; if it is false, it shows the
	 * bind text in the darker #555555.
	 */
	private void showBindState(String bindType) {
		isBindFacebook = Constant.isBindFacebook;
		isBindTwitter = Constant.isBindTwitter;
		isBindLine = Constant.isBindLine;
		isBindGoogle = Constant.isBindGoogle;
		if (isBindFacebook) {
			tvFacebook.setText(MCHInflaterUtils.getIdByName(this, "string", "XG_Bind_To_UnBind"));
			tvFacebook.setTextColor(Color.parseColor("#999999"));
		}else {
			tvFacebook.setText(MCHInflaterUtils.getIdByName(this, "string", "XG_Bind_To_Bind"));
			tvFacebook.setTextColor(Color.parseColor("#555555"));
		}
		if (isBindTwitter) {
			tvTwitter.setText(MCHInflaterUtils.getIdByName(this, "string", "XG_Bind_To_UnBind"));
			tvTwitter.setTextColor(Color.parseColor("#999999"));
		}else {
			tvTwitter.setText(MCHInflaterUtils.getIdByName(this, "string", "XG_Bind_To_Bind"));
			tvTwitter.setTextColor(Color.parseColor("#555555"));
		}
		if (isBindLine) {
			tvLine.setText(MCHInflaterUtils.getIdByName(this, "string", "XG_Bind_To_UnBind"));
			tvLine.setTextColor(Color.parseColor("#999999"));
		}else {
			tvLine.setText(MCHInflaterUtils.getIdByName(this, "string", "XG_Bind_To_Bind"));
			tvLine.setTextColor(Color.parseColor("#555555"));
		}
		if (isBindGoogle) {
			tvGoogle.setText(MCHInflaterUtils.getIdByName(this, "string", "XG_Bind_To_UnBind"));
			tvGoogle.setTextColor(Color.parseColor("#999999"));
		}else {
			tvGoogle.setText(MCHInflaterUtils.getIdByName(this, "string", "XG_Bind_To_Bind"));
			tvGoogle.setTextColor(Color.parseColor("#555555"));
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissed for every message, including values other than 121, so the dialog never
			// stays up after a reply.
			disDialog();
			switch (msg.what) {
			case 121: // bind list loaded
				// msg.obj is cast to String; the loaded state itself is taken from Constant inside
				// showBindState.
				String bindType = (String) msg.obj;
				showBindState(bindType);
				break;
			default:
				break;
			}
		};
	};

	android.view.View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Layout ids are resolved by name on each click, because this code looks resources up
			// by name at runtime.
			if (v.getId() == MCHInflaterUtils.getIdByName(context, "id", "mch_bind_btn_facebook")) {
				facebookLogin(isBindFacebook);
			} else if (v.getId() == MCHInflaterUtils.getIdByName(context, "id", "mch_bind_btn_twitter")) {
				twitterLogin(isBindTwitter);
			} else if (v.getId() == MCHInflaterUtils.getIdByName(context, "id", "mch_bind_btn_line")) {
				lineLogin(isBindLine);
			} else if (v.getId() == MCHInflaterUtils.getIdByName(context, "id", "mch_bind_btn_google")) {
				googleLogin(isBindGoogle);
			}
		}
	};

	private void facebookLogin(boolean isBind) {
		if (isBind) {
			// When Constant.BindCount is 1, the warning dialog is used instead of the plain unbind
			// tip; in both cases the unbind starts only from the OK click.
			if (Constant.BindCount == 1) {
				UnBindWarningTipDialog.Builder unBindWarningDialog = new UnBindWarningTipDialog.Builder();
				unBindWarningDialog.setOKClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startFacebook(UNBIND);
					}
				}).show(this, this.getFragmentManager());
			}else {
				UnBindTipDialog.Builder unBindDialog = new UnBindTipDialog.Builder();
				unBindDialog.setOKClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startFacebook(UNBIND);
					}
				}).show(this, this.getFragmentManager());
			}
		} else {
			startFacebook(BIND);
		}
	}

	private void startFacebook(int bindIntention) {
		// Shows the shared dialog first so that the same ProgressDialog instance is passed to
		// ShareSDKLoginListener below.
		showDialog();
		Platform facebook = ShareSDK.getPlatform(Facebook.NAME);
		// SSOSetting gets true when the Facebook client is not valid and false when it is.
		if (!facebook.isClientValid()) {
			facebook.SSOSetting(true);
		} else {
			facebook.SSOSetting(false);
		}

		// Any stored authorization is removed before showUser so the login does not reuse an
		// account already authorized.
		if (facebook.isAuthValid()) {
			facebook.removeAccount(true);
		}

		// The listener receives the intention, the platform constant and the dialog, so it can act
		// on the outcome and close the dialog.
		facebook.setPlatformActionListener(new ShareSDKLoginListener(context, bindIntention, Constant.FACEBOOK, dialog));
		facebook.showUser(null);
	}

	private void twitterLogin(boolean isBind) {
		if (isBind) {
			if (Constant.BindCount == 1) {
				UnBindWarningTipDialog.Builder unBindWarningDialog = new UnBindWarningTipDialog.Builder();
				unBindWarningDialog.setOKClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startTwitter(UNBIND);
					}
				}).show(this, this.getFragmentManager());
			}else {
				UnBindTipDialog.Builder unBindDialog = new UnBindTipDialog.Builder();
				unBindDialog.setOKClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startTwitter(UNBIND);
					}
				}).show(this, this.getFragmentManager());
			}
		} else {
			startTwitter(BIND);
		}
	}

	private void startTwitter(int bindIntention) {
		showDialog();
		Platform twitter = ShareSDK.getPlatform(Twitter.NAME);
		// Twitter decides with DeviceInfo.isTwitterAvilible rather than the platform's
		// isClientValid check used for Facebook and Google.
		if (!DeviceInfo.isTwitterAvilible(context)) {
			twitter.SSOSetting(true);
		} else {
			twitter.SSOSetting(false);
		}

		if (twitter.isAuthValid()) {
			twitter.removeAccount(true);
		}

		twitter.setPlatformActionListener(new ShareSDKLoginListener(context, bindIntention, Constant.TWITTER, dialog));
		twitter.showUser(null);
	}

	private void lineLogin(boolean isBind) {
		if (isBind) {
			if (Constant.BindCount == 1) {
				UnBindWarningTipDialog.Builder unBindWarningDialog = new UnBindWarningTipDialog.Builder();
				unBindWarningDialog.setOKClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startLine(UNBIND);
					}
				}).show(this, this.getFragmentManager());
			}else {
				UnBindTipDialog.Builder unBindDialog = new UnBindTipDialog.Builder();
				unBindDialog.setOKClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startLine(UNBIND);
					}
				}).show(this, this.getFragmentManager());
			}
		} else {
			startLine(BIND);
		}
	}

	/**
	 * Line goes through a separate activity instead of ShareSDK, and no progress dialog is shown
	 * here; opening it pauses this screen, so the list reloads on return.
	 */
	private void startLine(int bindIntention) {
		Intent intent = new Intent(context, MCLineLoginActivity.class);
		intent.putExtra("LoginIntention", bindIntention);
		context.startActivity(intent);
	}

	private void googleLogin(boolean isBind) {
		if (isBind) {
			if (Constant.BindCount == 1) {
				// Same confirm logic as facebookLogin, ending in startGoogle(UNBIND).
				UnBindWarningTipDialog.Builder unBindWarningDialog = new UnBindWarningTipDialog.Builder();
				unBindWarningDialog.setOKClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startGoogle(UNBIND);
					}
				}).show(this, this.getFragmentManager());
			}else {
				UnBindTipDialog.Builder unBindDialog = new UnBindTipDialog.Builder();
				unBindDialog.setOKClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startGoogle(UNBIND);
					}
				}).show(this, this.getFragmentManager());
			}
		} else {
			startGoogle(BIND);
		}
	}

	private void startGoogle(int bindIntention) {
		showDialog();
		// Google login uses ShareSDK's GooglePlus platform with the same SSO and re-authorization
		// steps as Facebook.
		Platform google = ShareSDK.getPlatform(GooglePlus.NAME);
		if (!google.isClientValid()) {
			google.SSOSetting(true);
		} else {
			google.SSOSetting(false);
		}

		if (google.isAuthValid()) {
			google.removeAccount(true);
		}

		google.setPlatformActionListener(new ShareSDKLoginListener(context, bindIntention, Constant.GOOGLE, dialog));
		google.showUser(null);
	}
	
	/**
	 * Codes 1 and 2 show the hint-2 or hint-3 toast and reload the list so the row labels match
	 * the new state. Codes -1 and -2 show info in a dialog with the OK text and do not reload. Any
	 * other code is ignored.
	 */
	private BindthreadAccountResultListener bindResultListener = new BindthreadAccountResultListener() {
		
		@Override
		public void BindResult(int code, String info) {
			switch (code) {
			case 1:
				Log.i(TAG, info);
				ToastUtil.show(context, String.format(MCBindThirdAccountActivity.this.getString(MCHInflaterUtils.getIdByName(context, "string", "XG_Bind_Hint_2"))));
				initData();
				break;
			case 2:
				Log.i(TAG, info);
				ToastUtil.show(context, String.format(MCBindThirdAccountActivity.this.getString(MCHInflaterUtils.getIdByName(context, "string", "XG_Bind_Hint_3"))));
				initData();
				break;
			case -1:
				DialogUtil.showBindResultMessage(context, info, String.format(context.getString(MCHInflaterUtils.getIdByName(context, "string", "XG_Public_OK"))));
				break;
			case -2:
				DialogUtil.showBindResultMessage(context, info, String.format(context.getString(MCHInflaterUtils.getIdByName(context, "string", "XG_Public_OK"))));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * A single ProgressDialog is created lazily and reused; its message is set again each time
	 * before show.
	 */
	private void showDialog() {
		if (dialog == null) {
			dialog = new ProgressDialog(context);
		}
		dialog.setMessage(String.format(context.getString(MCHInflaterUtils.getIdByName(context, "string", "XG_Public_Loading"))));
		dialog.show();
	}

	private void disDialog() {
		// Checks isShowing so that calling this when nothing is displayed does nothing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismissal is skipped when the activity is finishing.
		if (!this.isFinishing()) {
			disDialog();
		}
		canRefresh = true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Example: tapping the Line row opens MCLineLoginActivity, onPause sets canRefresh, and
		// coming back lands here and fetches the list again.
		if (canRefresh) {
			initData();
		}
	}
	
}
