/*
 * Shows a confirm/cancel prompt for unbinding: OK dismisses it and then runs the click listener
 * given to Builder.setOKClick, while Cancel only dismisses. Builder hands that listener to the
 * dialog through setOkClick before the transaction adds it, and onCreateView wires both buttons
 * once arguments are present. While the view exists the host activity window is half transparent,
 * and onStart sizes the dialog to 80% of the shorter screen side.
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
public class UnBindTipDialog extends DialogFragment{

    private static final String TAG = "UnBindTipDialog";
    /**
     * Must be an Activity, since it is cast to Activity for the window alpha changes.
     */
    private Context context;

    public UnBindTipDialog(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, MCHInflaterUtils.getIdByName(context, "style", "MCCustomDialog"));

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(MCHInflaterUtils.getIdByName(context, "layout", "dialog_mch_unbind_tip"), container, false);

        // Host window alpha drops to 0.5 while the prompt is shown; onDestroyView sets it back to
        // 1.0.
        WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
        lp.alpha = 0.5f;
        ((Activity)context).getWindow().setAttributes(lp);

        // Builder always supplies a Bundle; a dialog with no arguments shows both buttons without
        // listeners.
        Bundle args = getArguments();
        if (args == null) {
            return rootView;
        }
        Button btn = (Button) rootView.findViewById(MCHInflaterUtils.getIdByName(context, "id", "btn_mch_update_ok"));
        Button btnCancel = (Button) rootView.findViewById(MCHInflaterUtils.getIdByName(context, "id", "btn_mch_update_cancel"));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then calls the listener; with a null listener OK behaves like
                // Cancel.
                UnBindTipDialog.this.dismissAllowingStateLoss();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnBindTipDialog.this.dismissAllowingStateLoss();
            }
        });

        return rootView;
    }


    /**
     * Set by Builder.create before show commits the transaction, so it is in place when
     * onCreateView wires the OK button.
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
        // Example: a 2400x1080 landscape screen gives x >= y, so width is 1080 * 0.8 = 864 px;
        // height wraps content.
        if (size.x >= size.y) {
            window.getAttributes().width = (int) (size.y * 0.8);
            window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            window.getAttributes().width = (int) (size.x * 0.8);
            window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        window.setGravity(Gravity.CENTER);

        super.onStart();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
        lp.alpha = 1.0f;
        ((Activity)context).getWindow().setAttributes(lp);
    }

    public static class Builder{
        private UnBindTipDialog dialog;
        private Bundle mBundle;



        /**
         * Stays null unless setOKClick is called before show; setOKClick returns the Builder so
         * calls can be chained.
         */
        private View.OnClickListener okClickListener;
        public Builder setOKClick(View.OnClickListener ok) {
        okClickListener = ok;
        return this;
    }

        public Builder(){
            mBundle = new Bundle();
        }


        /**
         * setCancelable is not called, so the dialog keeps the default cancelable state and
         * back-press can close it without running the OK listener.
         */
        private UnBindTipDialog create(Activity act) {

                dialog = new UnBindTipDialog(act);
                dialog.setArguments(mBundle);
                dialog.setOkClick(okClickListener);
            return dialog;
        }


        /**
         * Null fragmentManager returns null without showing anything; otherwise the dialog is
         * added under TAG with commitAllowingStateLoss, so it works even after state is saved.
         */
        public UnBindTipDialog show(Activity act, FragmentManager fragmentManager){
            if (fragmentManager == null) {
                MCLog.e(TAG, "show error : fragment manager is null.");
                return null;
            }

            UnBindTipDialog dialog = create(act);

            MCLog.d(TAG, "show UnBindTipDialog.");
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(dialog, TAG);
            ft.show(dialog);
            ft.commitAllowingStateLoss();
            return dialog;
        }

    }
}
