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
import android.widget.TextView;

import com.galtetec.loginsdk.R;
import com.galtetec.loginsdk.loginutils.LoginDialogInit;
import com.galtetec.loginsdk.loginutils.LoginUtils;

/**
 * Tips at the end of the delete flow. Type 3: the account is deleted, OK reports "Login dele".
 * Type 4: signed in again after a failed delete, OK opens DeleVerifyDialog to delete again.
 */
public class GuestTipsDialog extends DialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {
    private TextView tips_content,tips_confirm;
    private FragmentManager fragmentManager;
    private com.galtetec.loginsdk.callback.DialogInterface onDialogInterface;
    private View view;
    private int type;

    public GuestTipsDialog(FragmentManager fm, com.galtetec.loginsdk.callback.DialogInterface callback,int type){
        this.fragmentManager=fm;
        this.onDialogInterface=callback;
        this.type=type;
    }
    /**
     * The system re-creates a shown dialog through this constructor, without the fragment manager
     * and callback that its flow handed on, so onCreate closes it again.
     */
    public GuestTipsDialog(){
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
        view=inflater.inflate(R.layout.guesttips_layout,container,false);
        tips_content=view.findViewById(R.id.tips_content);
        tips_confirm=view.findViewById(R.id.tips_confirm);
        if (type==4){
            tips_content.setText(R.string.tips_relogin_txt);
        }else{
            tips_content.setText(R.string.tips_dele_txt);
        }
        tips_confirm.setOnClickListener(this);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.tips_confirm){
            dismiss();
            if (type==4){
                DeleVerifyDialog deleVerifyDialog=new DeleVerifyDialog(fragmentManager,onDialogInterface);
                deleVerifyDialog.show(fragmentManager,"dele yes");
            }else{
                onDialogInterface.onfull(LoginUtils.LoginDele);
            }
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
    public boolean onKey(android.content.DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean isLeave=false;
        if (keyCode==KeyEvent.KEYCODE_BACK){
            dismiss();
            LoginDialogInit.getInstance().getDialogCancelInterface().cancel();
            isLeave=true;
        }
        return  isLeave;
    }
}
