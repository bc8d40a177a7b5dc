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

import com.galtetec.loginsdk.R;
import com.galtetec.loginsdk.loginutils.LoginDialogInit;

/**
 * The account deletion agreement. DeleDialog closes itself to show it; closing the agreement
 * reopens DeleDialog already unlocked.
 */
public class AgreementDialog extends DialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {
    private TextView agreement_content;
    private ImageView agreement_close;
    private FragmentManager fragmentManager;
    private com.galtetec.loginsdk.callback.DialogInterface onDialogInterface;
    private View view;

    public AgreementDialog(FragmentManager fm, com.galtetec.loginsdk.callback.DialogInterface callback){
        this.fragmentManager=fm;
        this.onDialogInterface=callback;
    }
    /**
     * The system re-creates a shown dialog through this constructor, without the fragment manager
     * and callback that its flow handed on, so onCreate closes it again.
     */
    public AgreementDialog(){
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
        view=inflater.inflate(R.layout.agreement_layout,container,false);
        agreement_content=view.findViewById(R.id.agreement_content);
        agreement_close=view.findViewById(R.id.agreement_close);
        agreement_content.setText(R.string.agreement_txt);
        agreement_close.setOnClickListener(this);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.agreement_close){
            dismiss();
            DeleDialog deleDialog=new DeleDialog(fragmentManager,onDialogInterface,true);
            deleDialog.show(fragmentManager,"dele");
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
