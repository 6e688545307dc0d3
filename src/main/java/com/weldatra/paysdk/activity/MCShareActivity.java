/*
 * Shows a share panel and passes the chosen platform's share request to Shares. onCreate fills a
 * ShareInfo from intent extras, hides every button, then reveals the platforms whose Constant
 * flags are set. If Constant.HaveRequested is false, it first runs ThirdLoginTypeProcess, and that
 * process's message 83 triggers the reveal. Tapping a platform button sets canFinish, so the
 * activity closes on the next onResume after the share flow. Tapping the background reports result
 * code 0 to the share observer and closes.
 */
package com.weldatra.paysdk.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weldatra.open.ApiCallback;
import com.weldatra.open.GPShareResult;
import com.weldatra.paysdk.bean.ShareInfo;
import com.weldatra.paysdk.common.Constant;
import com.weldatra.paysdk.http.process.ThirdLoginTypeProcess;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.Shares;

/**
 * 处理分享
 */
public class MCShareActivity extends MCBaseActivity {
    private String TAG = "MCShareActivity";
    private RelativeLayout mchShareRlGroup;
    private LinearLayout mchShareLayout_1, mchShareLayout_2;
    private LinearLayout btnFacebookShare, btnTwitterShare, btnLineShare, btnGoogleShare;
    private ShareInfo shareInfo;
    /**
     * Becomes true when any platform button is tapped; onResume then finishes the activity once
     * control comes back from the share flow.
     */
    private boolean canFinish;
    /**
     * Created anew on each button tap and handed to the Shares call, which receives it still
     * showing.
     */
    ProgressDialog dialog;
    private Context context;

    /**
     * Only mResultCode is set here, to 0 on the background-tap path.
     */
    private GPShareResult shareResult;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags and features have to be set before setContentView, which is why these calls
        // come first.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(MCHInflaterUtils.getLayout(this, "activity_mch_share"));
        context = this;
        shareResult = new GPShareResult();
        shareInfo=new ShareInfo();
        // Extras are read by the keys "title", "msg", "imageUrl" and "url"; a missing extra leaves
        // its field null.
        shareInfo.title=getIntent().getStringExtra("title");
        shareInfo.text=getIntent().getStringExtra("msg");
        shareInfo.logoUrl=getIntent().getStringExtra("imageUrl");
        shareInfo.shareUrl=getIntent().getStringExtra("url");

        // View ids are resolved from resource names at runtime through MCHInflaterUtils, not from
        // a generated R class.
        mchShareRlGroup= (RelativeLayout) findViewById(MCHInflaterUtils.getControl(this,"mch_share_rl_group"));
        mchShareLayout_1 = (LinearLayout) findViewById(MCHInflaterUtils.getControl(this, "mch_share_layout_1"));
        mchShareLayout_2 = (LinearLayout) findViewById(MCHInflaterUtils.getControl(this, "mch_share_layout_2"));
        btnFacebookShare = (LinearLayout) findViewById(MCHInflaterUtils.getControl(this, "mch_share_btn_facebook"));
        btnTwitterShare = (LinearLayout) findViewById(MCHInflaterUtils.getControl(this, "mch_share_btn_twitter"));
        btnLineShare = (LinearLayout) findViewById(MCHInflaterUtils.getControl(this, "mch_share_btn_line"));
        btnGoogleShare = (LinearLayout) findViewById(MCHInflaterUtils.getControl(this, "mch_share_btn_google"));

        btnFacebookShare.setOnClickListener(listener);
        btnTwitterShare.setOnClickListener(listener);
        btnLineShare.setOnClickListener(listener);
        btnGoogleShare.setOnClickListener(listener);

        // Tapping outside the buttons is the cancel path: the observer gets code 0 and the
        // activity closes.
        mchShareRlGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareResult.mResultCode=0;
                // A share observer may not be registered, so the callback is skipped when
                // getShareObsv returns null.
                if (ApiCallback.getShareObsv() != null) {
                    ApiCallback.getShareObsv().onFinish(shareResult);
                }
                finish();
            }
        });
        // setLoginType only ever makes views visible, so hiding everything first keeps buttons of
        // disabled platforms gone.
        mchShareLayout_1.setVisibility(View.GONE);
        mchShareLayout_2.setVisibility(View.GONE);
        btnFacebookShare.setVisibility(View.GONE);
        btnTwitterShare.setVisibility(View.GONE);
        btnLineShare.setVisibility(View.GONE);
        btnGoogleShare.setVisibility(View.GONE);
        // Without an earlier request the buttons stay hidden until the handler receives message
        // 83; otherwise the stored flags are applied at once.
        if(!Constant.HaveRequested)

            thirdLoginType();
        else
            setLoginType();
    }
    View.OnClickListener listener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // This is set before the share call starts, so the onResume that follows returning
            // from the external share screen closes this activity.
            canFinish=true;
            dialog = new ProgressDialog(context);
            dialog.setMessage(String.format(context.getString(MCHInflaterUtils.getIdByName(context, "string", "XG_Public_Loading"))));
            dialog.show();
            // Each branch resolves the id by name again and compares it with the tapped view's id.
            if (view.getId() == MCHInflaterUtils.getIdByName(MCShareActivity.this, "id", "mch_share_btn_facebook")) {
                Shares.Facebook(MCShareActivity.this, shareInfo, dialog);
            } else if (view.getId() == MCHInflaterUtils.getIdByName(MCShareActivity.this, "id", "mch_share_btn_twitter")) {
                Shares.Twitter(MCShareActivity.this, shareInfo,dialog);
            } else if (view.getId() == MCHInflaterUtils.getIdByName(MCShareActivity.this, "id", "mch_share_btn_line")) {
                Shares.Line(MCShareActivity.this, shareInfo,dialog);
            } else if (view.getId() == MCHInflaterUtils.getIdByName(MCShareActivity.this, "id", "mch_share_btn_google")) {
                Shares.Google(MCShareActivity.this, shareInfo,dialog);
            }
        }
    };
    //用来处理分享登录类型的
    private Handler loginTypeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Code 83 refreshes the button visibility; code 84 only logs its payload.
                case 83:
                    splitThirdLoginType((String) msg.obj);
                    break;
                case 84:
                    MCLog.w(TAG, msg.obj + "");
                    break;
                default:
                    break;
            }
        }
    };

    private void thirdLoginType() {
        new ThirdLoginTypeProcess().post(loginTypeHandler);
    }

    /**
     * 第三方登录类型请求返回后刷新按钮显示
     */
    private void splitThirdLoginType(String data) {
        // The data string is ignored; visibility comes entirely from the Constant flags.
        setLoginType();
    }
    private void setLoginType(){
        // Example: if only haveLine and haveGoogle are true, layout 2 becomes visible with the
        // Line and Google buttons, and Facebook and Twitter stay gone. If no flag is set, nothing
        // is shown.
        if (Constant.haveFacebook||Constant.haveTwitter||Constant.haveLine||Constant.haveGoogle) {
            mchShareLayout_2.setVisibility(View.VISIBLE);
            if(Constant.haveFacebook){
                btnFacebookShare.setVisibility(View.VISIBLE);
            }
            if(Constant.haveTwitter){
                btnTwitterShare.setVisibility(View.VISIBLE);
            }
            if(Constant.haveLine){
                btnLineShare.setVisibility(View.VISIBLE);
            }
            if(Constant.haveGoogle){
                btnGoogleShare.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // A resume before any button tap leaves canFinish false, so the panel stays open.
        if(canFinish){
            finish();
        }
    }

}
