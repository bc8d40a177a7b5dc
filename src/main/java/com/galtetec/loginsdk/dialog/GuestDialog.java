package com.galtetec.loginsdk.dialog;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtetec.loginsdk.R;
import com.galtetec.loginsdk.loginutils.LoginDialogInit;
import com.galtetec.loginsdk.loginutils.LoginUtils;

/**
 * Second confirmation for a guest. By default its left button goes on as the guest; in switch mode
 * it signs the guest out instead. Bind opens BingDialog in both modes.
 */
public class GuestDialog extends BaseLoginDialog implements View.OnClickListener {
    private TextView guest_content,guest_left,guest_bind;
    private ImageView guest_close;
    private View view;
    /**
     * isSwitch: the left button switches account (signs the guest out). isClose: a close button
     * is shown, so the guest can keep playing without choosing.
     */
    private boolean isSwitch=false;
    private boolean isClose=false;

    public GuestDialog(FragmentManager fm, com.galtetec.loginsdk.callback.DialogInterface callback){
        super(fm,callback);
    }

    public GuestDialog(FragmentManager fm, com.galtetec.loginsdk.callback.DialogInterface callback,boolean isSwitch,boolean isClose){
        this(fm,callback);
        this.isSwitch=isSwitch;
        this.isClose=isClose;
    }
    public GuestDialog(){
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.guest_layout,container,false);
        guest_content=view.findViewById(R.id.guest_content);
        guest_left=view.findViewById(R.id.guest_left);
        guest_bind=view.findViewById(R.id.guest_bind);
        guest_close=view.findViewById(R.id.guest_close);
        if (isSwitch){
            guest_content.setText(R.string.guest_switch_txt);
            guest_left.setText(R.string.guest_switch);
        }else{
            guest_content.setText(R.string.guest_txt);
            guest_left.setText(R.string.guest_continue);
        }
        guest_close.setVisibility(isClose?View.VISIBLE:View.GONE);
        guest_left.setOnClickListener(this);
        guest_bind.setOnClickListener(this);
        guest_close.setOnClickListener(this);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.guest_left){
            if (isSwitch){
                // Reported through onfull as LoginDialogInit's own switch does.
                LoginUtils.getInstance().firebaseSignOut();
                onDialogInterface.onfull(LoginUtils.LoginOut);
            }else{
                onDialogInterface.onfull(LoginUtils.getInstance().getUser());
            }
            dismiss();
        }else if (v.getId()==R.id.guest_bind){
            dismiss();
            BingDialog bingDialog=new BingDialog(fragmentManager,onDialogInterface);
            bingDialog.show(fragmentManager,"bingUtils");
        }else if (v.getId()==R.id.guest_close){
            dismiss();
        }
    }
}
