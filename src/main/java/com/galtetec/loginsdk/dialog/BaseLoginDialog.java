package com.galtetec.loginsdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.galtetec.loginsdk.loginutils.LoginDialogInit;

/**
 * What the login flow's dialogs share: the fragment manager and callback that the flow hands on,
 * a transparent centred window, and the back key cancelling the flow.
 */
abstract class BaseLoginDialog extends DialogFragment implements DialogInterface.OnKeyListener {
    protected FragmentManager fragmentManager;
    protected com.galtetec.loginsdk.callback.DialogInterface onDialogInterface;

    BaseLoginDialog(FragmentManager fm, com.galtetec.loginsdk.callback.DialogInterface callback){
        this.fragmentManager=fm;
        this.onDialogInterface=callback;
    }
    /**
     * The system re-creates a shown dialog through each dialog's public no-argument constructor,
     * without the fragment manager and callback that its flow handed on, so onCreate closes it
     * again.
     */
    BaseLoginDialog(){
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState!=null){
            dismiss();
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
        getDialog().setOnKeyListener(this);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean isLeave=false;
        if (keyCode==KeyEvent.KEYCODE_BACK){
            dismiss();
            LoginDialogInit.getInstance().getDialogCancelInterface().cancel();
            isLeave=true;
        }
        return  isLeave;
    }
}
