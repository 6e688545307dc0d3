/*
 * Shows the unbinding warning prompt with OK and Cancel buttons: OK dismisses the dialog and then
 * runs the listener supplied through Builder.setOKClick, and Cancel just dismisses. Builder.show
 * builds the dialog, hands over the listener and empty arguments, and adds it in a transaction
 * committed with state loss allowed. Between onCreateView and onDestroyView the host activity
 * window is drawn at half opacity, and onStart fixes the width at 80% of the shorter screen side.
 */
package com.weldatra.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.MCLog;

@SuppressLint("ValidFragment")
public class UnBindWarningTipDialog extends DialogFragment{

    private static final String TAG = "UnBindWarningTipDialog";
    /**
     * Needs an Activity, since it is cast to Activity to change the window alpha.
     */
    private Context context;

    public UnBindWarningTipDialog(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style, layout and view IDs are resolved by name at runtime, so these resource names must
        // exist in the app.
        setStyle(DialogFragment.STYLE_NO_FRAME, MCHInflaterUtils.getIdByName(context, "style", "MCCustomDialog"));

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(MCHInflaterUtils.getIdByName(context, "layout", "dialog_mch_unbind_warning_tip"), container, false);

        WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
        lp.alpha = 0.5f;
        ((Activity)context).getWindow().setAttributes(lp);

        // Without arguments neither button gets a listener; Builder always passes a non-null
        // Bundle, so dialogs from show are wired.
        Bundle args = getArguments();
        if (args == null) {
            return rootView;
        }
        Button btn = (Button) rootView.findViewById(MCHInflaterUtils.getIdByName(context, "id", "btn_mch_update_ok"));
        Button btnCancel = (Button) rootView.findViewById(MCHInflaterUtils.getIdByName(context, "id", "btn_mch_update_cancel"));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs; a null onClickListener makes OK act
                // like Cancel.
                UnBindWarningTipDialog.this.dismissAllowingStateLoss();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnBindWarningTipDialog.this.dismissAllowingStateLoss();
            }
        });

        return rootView;
    }


    /**
     * Filled in by Builder.create before the transaction commits, so onCreateView sees it.
     */
    private View.OnClickListener onClickListener;
    public void setOkClick(View.OnClickListener ok) {
        onClickListener = ok;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }


    @SuppressLint("NewApi")
    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        WindowManager wm = window.getWindowManager();
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        // Example: a 1080x2340 portrait screen gives x < y, so width is 1080 * 0.8 = 864 px;
        // height wraps content and gravity centers the window.
        if (size.x >= size.y) {
            window.getAttributes().width = (int) (size.y * 0.8);
            window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            window.getAttributes().width = (int) (size.x * 0.8);
            window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        window.setGravity(Gravity.CENTER);

        // The size is set before super.onStart() shows the dialog.
        super.onStart();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Brings the host window back to the full opacity that onCreateView lowered.
        WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
        lp.alpha = 1.0f;
        ((Activity)context).getWindow().setAttributes(lp);
    }

    public static class Builder{
        private UnBindWarningTipDialog dialog;
        private Bundle mBundle;



        private View.OnClickListener okClickListener;
        public Builder setOKClick(View.OnClickListener ok) {
        okClickListener = ok;
        return this;
    }

        public Builder(){
            mBundle = new Bundle();
        }


        /**
         * Cancelable stays at its default, so back-press can close the dialog without calling the
         * OK listener.
         */
        private UnBindWarningTipDialog create(Activity act) {

                dialog = new UnBindWarningTipDialog(act);
                dialog.setArguments(mBundle);
                dialog.setOkClick(okClickListener);
            return dialog;
        }


        /**
         * Returns null with no dialog when fragmentManager is null; each call adds a new instance
         * tagged TAG.
         */
        public UnBindWarningTipDialog show(Activity act, FragmentManager fragmentManager){
            if (fragmentManager == null) {
                MCLog.e(TAG, "show error : fragment manager is null.");
                return null;
            }

            UnBindWarningTipDialog dialog = create(act);

            MCLog.d(TAG, "show UnBindTipDialog.");
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(dialog, TAG);
            ft.show(dialog);
            ft.commitAllowingStateLoss();
            return dialog;
        }

    }
}
