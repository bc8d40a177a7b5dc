/*
 * Dialog fragment whose two buttons start LoginManger's Google bind or Facebook bind, and both
 * report to one shared LoginMangerInterface field. A failure only toasts over GameConfig's
 * activity, so the dialog stays open until a bind succeeds or the back key, handled in
 * BaseLoginDialog, cancels the flow.
 */
package com.galtetec.loginsdk.dialog;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.loginsdk.R;
import com.galtetec.loginsdk.callback.LoginMangerInterface;
import com.galtetec.loginsdk.loginutils.LoginManger;

/**
 * Binds the signed-in guest to Google or Facebook. Success passes the bound user's JSON on and
 * closes; a failure shows a toast and leaves the dialog open.
 */
public class BingDialog extends BaseLoginDialog implements View.OnClickListener {
    private TextView bing_google,bing_facebook;
    private View view;

    public BingDialog(FragmentManager fm, com.galtetec.loginsdk.callback.DialogInterface callback){
        super(fm,callback);
    }
    public BingDialog(){
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.bing_layout,container,false);
        bing_google=view.findViewById(R.id.bing_google);
        bing_facebook=view.findViewById(R.id.bing_facebook);
        bing_google.setOnClickListener(this);
        bing_facebook.setOnClickListener(this);
        // Must run here, before the dialog gets its content view, or Android rejects the feature
        // request.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void onClick(View v) {
        // LoginManger stores the new login type once the bind succeeds.
        if (v.getId()==R.id.bing_google){
            LoginManger.getInstance().googleBing(loginMangerInterface);
        }else if (v.getId()==R.id.bing_facebook){
            LoginManger.getInstance().facebookBing(loginMangerInterface);
        }
    }

    /**
     * Built together with the instance and shared by both buttons, so it exists before any click.
     */
    private final LoginMangerInterface loginMangerInterface=new LoginMangerInterface() {
        @Override
        public void onfull(String info) {
            // The callback runs first and the dialog is dismissed after, so the caller has the
            // user JSON before the dialog goes away.
            onDialogInterface.onfull(info);
            dismiss();
        }

        @Override
        public void onError(int code, String info) {
            // The error code and text are dropped; the toast uses GameConfig's activity as its
            // context.
            Toast.makeText(GameConfig.getActivity(), R.string.login_error_message,Toast.LENGTH_LONG).show();
        }
    };
}
