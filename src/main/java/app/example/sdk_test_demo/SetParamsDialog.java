/*
 * Dialog fragment in which the tester edits the SDK parameters and a goods price. onCreateView
 * inflates the form and pre-fills the five SDK fields from the SDK map, and onStart sizes the
 * window from the screen. The save button runs setTestGameParams, which validates the input,
 * reconfigures and reinitialises the SDK, passes the price to the SetParamsCallback and dismisses.
 * Builder creates the instance with its callback and adds it through a fragment transaction. After
 * a framework recreation the no-arg constructor is used, so context comes from getActivity in
 * onCreate and the callback has to be set again with setmSetParamsCallback.
 */
package app.example.sdk_test_demo;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.weldatra.open.MCApiFactory;
import com.weldatra.open.ToastUtil;
import com.topjoy.sdk_demo.R;

/**
 * @描述：弹框输入游戏参数，初始化游戏
 */
@SuppressLint("ValidFragment")
public class SetParamsDialog extends android.app.DialogFragment {
    private final static String TAG = "SetParamsDialog";
    private Button setGameParams;
    /**
     * Bound in onCreateView; the price field is the only one not pre-filled.
     */
    private EditText gameName,gameAppid,gameId,paysdk_signkey,ipAddress,goodsPrice;
    /**
     * Used for toasts and SDK init; set by the Builder's constructor call or, if still null, from
     * getActivity in onCreate.
     */
    private Context context;
    /**
     * May be null, so setTestGameParams checks it before calling.
     */
    private SetParamsCallback setParamsCallback;

    /**
     * Needed so the framework can recreate the fragment. Such an instance takes its activity as
     * context, and the activity hands it the callback again.
     */
    public SetParamsDialog() {
    }
    @SuppressLint("ValidFragment")
    public SetParamsDialog(Context context) {
        this.context = context;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_set_params, container, false);
        gameName = (EditText) view.findViewById(R.id.edt_gameName);
        gameAppid = (EditText) view.findViewById(R.id.edt_gameAppId);
        gameId = (EditText) view.findViewById(R.id.edt_gameId);
        paysdk_signkey = (EditText) view.findViewById(R.id.edt_paysdk_signkey);
        ipAddress = (EditText) view.findViewById(R.id.edt_paysdk_ipaddress);
        goodsPrice = (EditText) view.findViewById(R.id.edt_goodsprice);
        setGameParams = (Button) view.findViewById(R.id.btn_setgameparams);

        setGameParams.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTestGameParams();
            }
        });

        view.findViewById(R.id.iv_dialog_params).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        // Pre-fills the form from the SDK's current parameter map, so saving without edits
        // re-applies the same values.
        gameName.setText((CharSequence) MCApiFactory.getInstance().getMap().get("paysdk_gamename"));
        gameAppid.setText((CharSequence) MCApiFactory.getInstance().getMap().get("paysdk_gameappid"));
        gameId.setText((CharSequence) MCApiFactory.getInstance().getMap().get("paysdk_gameid"));
        paysdk_signkey.setText((CharSequence) MCApiFactory.getInstance().getMap().get("paysdk_signkey"));
        ipAddress.setText((CharSequence) MCApiFactory.getInstance().getMap().get("paysdk_address"));
        setCancelable(true);
        // Back dismisses the dialog with state loss allowed and consumes the key; other keys pass
        // through.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissAllowingStateLoss();
                    return true;
                } else {
                    return false;
                }
            }
        });
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (context == null) {
            context = getActivity();
        }
        // Style has to be set in onCreate, before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_FRAME,R.style.MCDialogStyle);
    }

    @SuppressLint("NewApi")
    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        WindowManager windowManager = window.getWindowManager();
        Point mPoint = new Point();
        windowManager.getDefaultDisplay().getSize(mPoint);

        // Landscape when width is at least height. For example, on 1920x1080 the height is
        // 0.8*1080=864 and the width 864*1.1=950.4, truncated to 950. Portrait on 1080x1920 gives
        // a width of 0.9*1080=972 and a height of 1.3*1080=1404.
        if (mPoint.x >= mPoint.y) {
            //横屏
            window.getAttributes().width = (int) ((0.8F * mPoint.y)*1.1);
            window.getAttributes().height = (int) (0.8F * mPoint.y);
        } else {
            //竖屏
            window.getAttributes().width = (int) (0.9F * mPoint.x);
            window.getAttributes().height = (int) (1.3F * mPoint.x);
        }
        window.setGravity(Gravity.CENTER);

        // super.onStart runs last, after the window attributes and gravity are set.
        super.onStart();
    }

    public void setmSetParamsCallback(SetParamsCallback setParamsCallback) {
        this.setParamsCallback = setParamsCallback;
    }

    //保存游戏参数并回调商品价格
    private void setTestGameParams() {
        String mgameName = gameName.getText().toString().trim();
        String mgameAppid = gameAppid.getText().toString().trim();
        String mgameId = gameId.getText().toString().trim();
        String mgameGoodsPrice = goodsPrice.getText().toString().trim();
        String mpaysdk_signkey = paysdk_signkey.getText().toString().trim();
        String mipAddress = ipAddress.getText().toString().trim();
        // All five SDK fields must be non-empty after trimming; the price field may be left blank.
        if (TextUtils.isEmpty(mgameName) || TextUtils.isEmpty(mgameAppid) ||  TextUtils.isEmpty(mgameId)
                || TextUtils.isEmpty(mpaysdk_signkey) || TextUtils.isEmpty(mipAddress)) {
            ToastUtil.show(context,"请输入游戏参数");
        } else {
            // Price falls back to 1 when blank or not an integer: "abc" or "12.5" stay 1, "250"
            // becomes 250. Only the upper bound is checked, so 1000000 is refused with a toast and
            // nothing is saved.
            int price = 1;
            if(!TextUtils.isEmpty(mgameGoodsPrice)) {
                try {
                     price = Integer.valueOf(mgameGoodsPrice);
                } catch (NumberFormatException e) {
                }
            }
            if (price > 999999) {
                ToastUtil.show(context, "商品价格太大！");
            } else {
                // Same order as MainActivity.initData: parameters first, then init, then the
                // callback, then dismissal.
                MCApiFactory.getInstance().setParams(mgameAppid, mpaysdk_signkey, mipAddress);
                MCApiFactory.getInstance().init(context);
                ToastUtil.show(context, "保存成功");
                if(setParamsCallback != null){
                    setParamsCallback.setParamsCallback(price);
                }
                dismissAllowingStateLoss();
            }
        }
    }

    /**
     * 创建和显示dialog的builder
     */
    public static class Builder{

        private Bundle bundle;
        private SetParamsCallback callback;

        /**
         * The arguments bundle starts empty and is attached to each dialog that create builds.
         */
        public Builder() {
            bundle = new Bundle();
        }

        public Builder setSetParamsCallback(SetParamsCallback callback) {
            this.callback = callback;
            return this;
        }

        private SetParamsDialog create(Context context) {
            SetParamsDialog dialog = new SetParamsDialog(context);
            dialog.setArguments(bundle);
            dialog.setmSetParamsCallback(callback);
            return dialog;
        }

        /**
         * Returns null and shows nothing when fm is null. Otherwise the dialog is added under TAG
         * and committed with state loss allowed, so it may be called after state is saved; the
         * commit is asynchronous, so the returned dialog may not be attached yet.
         */
        public SetParamsDialog show(Context context, FragmentManager fm) {
            if (fm == null) {
                Log.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            SetParamsDialog dialog = create(context);
            Log.d(TAG, "show SetParamsDialog.");
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(dialog, TAG);
            transaction.show(dialog);
            transaction.commitAllowingStateLoss();
            return dialog;
        }

    }
}
