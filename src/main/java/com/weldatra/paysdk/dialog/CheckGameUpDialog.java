/*
 * Shows a non-cancelable prompt whose single button starts login through
 * TransparencyActivity.instance. Builder.show creates the dialog with an empty argument Bundle and
 * adds it under TAG in a transaction committed with state loss allowed. onCreate applies the
 * MCCustomDialog style, onCreateView inflates the layout, dims the host activity and wires the
 * button, onStart sizes the window, and onDestroyView undoes the dimming. The context passed in
 * must be an Activity, because it is cast to Activity for the window changes.
 */
package com.weldatra.paysdk.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.grantor.PermissionListener;
import com.weldatra.paysdk.grantor.PermissionsUtil;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.MCLog;

@SuppressLint("ValidFragment")
public class CheckGameUpDialog extends DialogFragment{

    private static final String TAG = "CheckGameUpDialog";
    /**
     * Cast to Activity in onCreateView and onDestroyView; Builder passes the Activity given to
     * show.
     */
    private Context context;

    public CheckGameUpDialog(Context context) {
        this.context = context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resource IDs are looked up by name at runtime through MCHInflaterUtils, so the style,
        // layout and button names must exist in the app's resources.
        setStyle(DialogFragment.STYLE_NO_FRAME, MCHInflaterUtils.getIdByName(context, "style", "MCCustomDialog"));

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(MCHInflaterUtils.getIdByName(context, "layout", "dialog_mch_check_up"), container, false);

        // Dims the host activity window to half opacity; onDestroyView restores full opacity.
        WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
        lp.alpha = 0.5f;
        ((Activity)context).getWindow().setAttributes(lp);

        // Builder always sets a Bundle, even an empty one, so this only matters for a dialog built
        // directly: without arguments the button gets no listener.
        Bundle args = getArguments();
        if (args == null) {
            return rootView;
        }
        Button btn = (Button) rootView.findViewById(MCHInflaterUtils.getIdByName(context, "id", "btn_mch_update_ok"));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login starts whether READ_PHONE_STATE is granted or denied; the request only
                // shows the user the prompt. Below API 23 no runtime request is made and login
                // starts at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PermissionsUtil.requestPermission(context,
                            new PermissionListener() {
                                @Override
                                public void permissionGranted(@NonNull String[] permission) {
                                    MCLog.e("CheckGameUpDialog", "用户同意手机识别码授权");
                                    TransparencyActivity.instance.startLogin();
                                }

                                @Override
                                public void permissionDenied(@NonNull String[] permission) {
                                    MCLog.e("CheckGameUpDialog", "用户拒绝手机识别码授权");
                                    TransparencyActivity.instance.startLogin();
                                }
                            }, Manifest.permission.READ_PHONE_STATE);
                } else {
                    TransparencyActivity.instance.startLogin();
                }

                // Dismissal runs right after the request is issued, not after the user answers, so
                // the permission callbacks run with this dialog gone;
                // TransparencyActivity.instance must still be non-null then.
                CheckGameUpDialog.this.dismissAllowingStateLoss();
            }
        });

        return rootView;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }


    @SuppressLint("NewApi")
    @Override
    public void onStart() {
        // Width is 80% of the shorter screen side in either orientation: 1920x1080 landscape gives
        // x >= y and 1080 * 0.8 = 864 px, and 1080x1920 portrait also gives 864. Height wraps
        // content.
        Window window = getDialog().getWindow();
        WindowManager wm = window.getWindowManager();
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        if (size.x >= size.y) {
            window.getAttributes().width = (int) (size.y * 0.8);
            window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            window.getAttributes().width = (int) (size.x * 0.8);
            window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        window.setGravity(Gravity.CENTER);

        // Attributes are set before super.onStart(), which shows the dialog, so it first appears
        // at this size.
        super.onStart();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Puts back the full opacity that onCreateView lowered.
        WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
        lp.alpha = 1.0f;
        ((Activity)context).getWindow().setAttributes(lp);
    }


    public static class Builder{
        private CheckGameUpDialog dialog;
        private Bundle mBundle;

        public Builder(){
            mBundle = new Bundle();
        }


        /**
         * setCancelable(false) blocks back-press and outside-touch dismissal, leaving the button
         * as the only way out.
         */
        private CheckGameUpDialog create(Activity act) {

                dialog = new CheckGameUpDialog(act);
                dialog.setArguments(mBundle);
                dialog.setCancelable(false);
            return dialog;
        }


        /**
         * Returns null and shows nothing when fragmentManager is null; commitAllowingStateLoss
         * lets the add go through even after the activity has saved its state.
         */
        public CheckGameUpDialog show(Activity act, FragmentManager fragmentManager){
            if (fragmentManager == null) {
                MCLog.e(TAG, "show error : fragment manager is null.");
                return null;
            }

            CheckGameUpDialog dialog = create(act);

            MCLog.d(TAG, "show CheckGameUpDialog.");
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // TAG doubles as the fragment tag, and each call to show adds a new instance under it.
            ft.add(dialog, TAG);
            ft.show(dialog);
            ft.commitAllowingStateLoss();
            return dialog;
        }
    }
}
