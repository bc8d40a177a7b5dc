/*
 * Reads the stored sign-in type from shared preferences and shows it after a fixed label. The
 * player can then close the dialog or move on, and moving on replaces this dialog with a
 * DeleDialog built with false, the same fragment manager and the same callback. The dialog reports
 * nothing to the callback itself; only the dialogs it opens do.
 */
package com.galtetec.loginsdk.dialog;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
public class LoginWayDialog extends BaseLoginDialog implements View.OnClickListener {
    private TextView loginway_type,loginway_dele;
    private ImageView loginway_close;
    private View view;

    public LoginWayDialog(FragmentManager fm, com.galtetec.loginsdk.callback.DialogInterface callback){
        super(fm,callback);
    }
    public LoginWayDialog(){
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.loginway_layout,container,false);
        loginway_type=view.findViewById(R.id.loginway_type);
        loginway_dele=view.findViewById(R.id.loginway_dele);
        loginway_close=view.findViewById(R.id.loginway_close);
        // Reads the key LoginDialogInit.loginsign. When no type has been stored, the default "nul"
        // is shown as it is, so the text reads as the label followed by nul.
        String sign = SharedPreferencesUtils.getParam(GameConfig.getActivity(),LoginDialogInit.loginsign,"nul").toString();
        // The label comes from NoAdInit's resources, not from this fragment's, and the stored
        // value is joined on directly with no separator.
        loginway_type.setText(NoAdInit.getInstance().getResourcesStr(R.string.loginway_txt)+sign);
        loginway_dele.setOnClickListener(this);
        loginway_close.setOnClickListener(this);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.loginway_dele){
            // Dismissed first, so only one step of the delete flow is on screen when DeleDialog
            // opens on the same fragmentManager.
            dismiss();
            DeleDialog deleDialog=new DeleDialog(fragmentManager,onDialogInterface,false);
            deleDialog.show(fragmentManager,"dele");
        }else if (v.getId()==R.id.loginway_close){
            dismiss();
        }
    }
}
