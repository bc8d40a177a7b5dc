/*
 * Shows the deletion failure notice and offers to sign in again. Close and cancel simply dismiss
 * it; confirm reads the stored login method, asks LoginUtils for a fresh Facebook or Google token,
 * then passes that token to LoginUtils.reLogin. On success a GuestTipsDialog with code 4 replaces
 * this dialog; any failure along the way only shows the login error toast and leaves this dialog
 * open.
 */
package com.galtetec.loginsdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.utils.SharedPreferencesUtils;
import com.galtetec.loginsdk.R;
import com.galtetec.loginsdk.callback.LoginInterfaceJson;
import com.galtetec.loginsdk.loginutils.LoginDialogInit;
import com.galtetec.loginsdk.loginutils.LoginUtils;

public class DeleErrorTipsDialog extends DialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {
    private TextView dele_cancel,dele_error_tx,dele_confirm;
    private ImageView dele_close;
    private FragmentManager fragmentManager;
    private com.galtetec.loginsdk.callback.DialogInterface onDialogInterface;
    private View view;

    public DeleErrorTipsDialog(FragmentManager fm, com.galtetec.loginsdk.callback.DialogInterface callback){
        this.fragmentManager=fm;
        this.onDialogInterface=callback;
    }
    /**
     * The system re-creates a shown dialog through this constructor, without the fragment manager
     * and callback that its flow handed on, so onCreate closes it again.
     */
    public DeleErrorTipsDialog(){
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState!=null){
            dismiss();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.deleerror_layout,container,false);
        // The no-title feature must be requested before the returned view becomes the window's
        // content.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // init runs after the inflate above because it looks up the buttons inside view.
        init();
        return view;
    }

    @Override
    public void onClick(View v) {
        // Close and cancel behave the same: they only dismiss, without the back key's cancel
        // callback.
        if (v.getId()==R.id.dele_close){
            dismiss();
        }else if (v.getId()==R.id.dele_cancel){
            dismiss();
        }else if (v.getId()==R.id.dele_confirm){
            reLogin();
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initWindow();
    }
    public void initWindow(){
        Window window=getDialog().getWindow();
        getDialog().setCanceledOnTouchOutside(false);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params=window.getAttributes();
        params.dimAmount=0;
        params.gravity= Gravity.CENTER;
        window.setAttributes(params);
        // Same window setup as the other deletion dialogs: transparent, undimmed, centred, not
        // closed by outside touches, with back routed to onKey.
        getDialog().setOnKeyListener(this);
    }

    @Override
    public boolean onKey(android.content.DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean isLeave=false;
        // Back closes the dialog and notifies LoginDialogInit's cancel callback; returning true
        // consumes the key.
        if (keyCode==KeyEvent.KEYCODE_BACK){
            dismiss();
            LoginDialogInit.getInstance().getDialogCancelInterface().cancel();
            isLeave=true;
        }
        return  isLeave;
    }
    public void init(){
        dele_close=view.findViewById(R.id.dele_close);
        dele_cancel=view.findViewById(R.id.dele_cancel);
        dele_error_tx=view.findViewById(R.id.dele_error_tx);
        dele_confirm=view.findViewById(R.id.dele_confirm);
        dele_close.setOnClickListener(this);
        dele_cancel.setOnClickListener(this);
        dele_confirm.setOnClickListener(this);
        // The message comes straight from the resource id rather than through NoAdInit.
        dele_error_tx.setText(R.string.dele_eror_1);
    }

    //重新登录鉴权
    private void reLogin(){
        // The stored "loginsign" value picks the provider, falling back to "nul" when none is
        // stored; only "facebook" and "google" match, so any other value sends no request and
        // shows no toast.
        String loginsign = SharedPreferencesUtils.getParam(GameConfig.getActivity(),"loginsign","nul").toString();
        if (loginsign.equals("facebook")){
            LoginUtils.getInstance().bingFacebook(new LoginInterfaceJson() {
                @Override
                public void onfull(String token_json) {
                    // The provider name is passed capitalised, "Facebook" here and "Google" below,
                    // together with the token JSON the bind call returned.
                    reLogin("Facebook",token_json);
                }

                @Override
                public void onError(String error) {
                    ToastStr();
                }
            });
        }else if (loginsign.equals("google")){
            LoginUtils.getInstance().bingGoogle(new LoginInterfaceJson() {
                @Override
                public void onfull(String token_json) {
                    reLogin("Google",token_json);
                }

                @Override
                public void onError(String error) {
                    ToastStr();
                }
            });
        }
    }

    public  void reLogin(String loginsign,String token_json){
        // On success the replacement dialog is shown before this one is dismissed, both through
        // the manager stored at construction; onError leaves this dialog on screen.
        LoginUtils.getInstance().reLogin(loginsign, token_json, new LoginInterfaceJson() {
            @Override
            public void onfull(String str) {
                // Code 4 is passed to GuestTipsDialog here, while the verification flow passes 3
                // after a deletion.
                GuestTipsDialog guestTipsDialog=new GuestTipsDialog(fragmentManager,onDialogInterface,4);
                guestTipsDialog.show(fragmentManager,"relogin");
                dismiss();
            }

            @Override
            public void onError(String error) {
                ToastStr();
            }
        });
    }
    public  void ToastStr(){
        // Every failure shows the same login_error_message toast, using the game activity as
        // context.
        Toast.makeText(GameConfig.getActivity(), R.string.login_error_message,Toast.LENGTH_LONG).show();
    }
}
