/*
 * Offers three sign-in buttons, and each button hands the same listener to a different LoginManger
 * method, which answers through onfull or onError. onfull forwards the info string to the caller's
 * DialogInterface and then closes the dialog. onError only shows a long toast, so the player stays
 * on this dialog and can pick another way.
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
 * Login choice: Google, Facebook or guest. A successful login passes the user JSON on and closes;
 * a failed one shows a toast and leaves the dialog open.
 */
public class LoginDialog extends BaseLoginDialog implements View.OnClickListener {
    private TextView login_google,login_facebook,login_guest;
    private View view;

    public LoginDialog(FragmentManager fm, com.galtetec.loginsdk.callback.DialogInterface callback){
        super(fm,callback);
    }
    public LoginDialog(){
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.login_layout,container,false);
        login_google=view.findViewById(R.id.login_google);
        login_facebook=view.findViewById(R.id.login_facebook);
        login_guest=view.findViewById(R.id.login_guest);
        login_google.setOnClickListener(this);
        login_facebook.setOnClickListener(this);
        login_guest.setOnClickListener(this);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void onClick(View v) {
        // LoginManger stores the login type once the login succeeds.
        if (v.getId()==R.id.login_google){
            LoginManger.getInstance().googleLoginExcuse(loginMangerInterface);
        }else if (v.getId()==R.id.login_facebook){
            LoginManger.getInstance().facebookLoginExcuse(loginMangerInterface);
        }else if (v.getId()==R.id.login_guest){
            LoginManger.getInstance().guestLoginExcuse(loginMangerInterface);
        }
    }

    /**
     * Shared by all three buttons, so the listener itself does not know which provider produced a
     * result; it passes the info on unchanged.
     */
    private final LoginMangerInterface loginMangerInterface=new LoginMangerInterface() {
        @Override
        public void onfull(String info) {
            // Forwards the provider's info string as it is, and only after that dismisses the
            // dialog.
            onDialogInterface.onfull(info);
            dismiss();
        }

        @Override
        public void onError(int code, String info) {
            // The code and info from LoginManger are dropped, so the player sees one fixed message
            // whatever failed. The toast is built on GameConfig's activity, not on this
            // fragment's, so GameConfig must already hold an activity when a login fails.
            Toast.makeText(GameConfig.getActivity(), R.string.login_error_message,Toast.LENGTH_LONG).show();
        }
    };
}
