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

import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.config.NoAdInit;
import com.galtetec.interactivesdk.utils.SharedPreferencesUtils;
import com.galtetec.loginsdk.R;
import com.galtetec.loginsdk.loginutils.LoginDialogInit;

/**
 * First step of account deletion: shows how the player signed in, and leads on to DeleDialog in
 * its countdown form.
 */
public class LoginWayDialog extends DialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {
    private TextView loginway_type,loginway_dele;
    private ImageView loginway_close;
    private FragmentManager fragmentManager;
    private com.galtetec.loginsdk.callback.DialogInterface onDialogInterface;
    private View view;

    public LoginWayDialog(FragmentManager fm, com.galtetec.loginsdk.callback.DialogInterface callback){
        this.fragmentManager=fm;
        this.onDialogInterface=callback;
    }
    /**
     * The system re-creates a shown dialog through this constructor, without the fragment manager
     * and callback that its flow handed on, so onCreate closes it again.
     */
    public LoginWayDialog(){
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
        view=inflater.inflate(R.layout.loginway_layout,container,false);
        loginway_type=view.findViewById(R.id.loginway_type);
        loginway_dele=view.findViewById(R.id.loginway_dele);
        loginway_close=view.findViewById(R.id.loginway_close);
        String sign = SharedPreferencesUtils.getParam(GameConfig.getActivity(),LoginDialogInit.loginsign,"nul").toString();
        loginway_type.setText(NoAdInit.getInstance().getResourcesStr(R.string.loginway_txt)+sign);
        loginway_dele.setOnClickListener(this);
        loginway_close.setOnClickListener(this);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.loginway_dele){
            dismiss();
            DeleDialog deleDialog=new DeleDialog(fragmentManager,onDialogInterface,false);
            deleDialog.show(fragmentManager,"dele");
        }else if (v.getId()==R.id.loginway_close){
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
