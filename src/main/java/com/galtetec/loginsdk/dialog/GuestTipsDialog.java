/*
 * Shows one message and one confirm button at the end of the delete flow, and type decides both
 * the text and what confirm does. Type is set only by the three-argument constructor, so a dialog
 * made with the no-argument constructor keeps type 0 and behaves like the deleted-account case.
 */
package com.galtetec.loginsdk.dialog;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.galtetec.loginsdk.R;
import com.galtetec.loginsdk.loginutils.LoginUtils;

/**
 * Tips at the end of the delete flow. Type 3: the account is deleted, OK reports "Login dele".
 * Type 4: signed in again after a failed delete, OK opens DeleVerifyDialog to delete again.
 */
public class GuestTipsDialog extends BaseLoginDialog implements View.OnClickListener {
    private TextView tips_content,tips_confirm;
    private View view;
    /**
     * Every value other than 4 takes the deleted-account branch in both onCreateView and onClick;
     * 3 is never compared against.
     */
    private int type;

    public GuestTipsDialog(FragmentManager fm, com.galtetec.loginsdk.callback.DialogInterface callback,int type){
        super(fm,callback);
        this.type=type;
    }
    public GuestTipsDialog(){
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
            // Closes this tip before the next step runs, so it is gone before DeleVerifyDialog is
            // shown on the same fragmentManager or before the caller hears LoginDele.
            dismiss();
            if (type==4){
                DeleVerifyDialog deleVerifyDialog=new DeleVerifyDialog(fragmentManager,onDialogInterface);
                deleVerifyDialog.show(fragmentManager,"dele yes");
            }else{
                onDialogInterface.onfull(LoginUtils.LoginDele);
            }
        }
    }
}
