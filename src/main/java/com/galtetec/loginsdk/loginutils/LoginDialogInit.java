/*
 * Picks which login dialog to show, or answers at once, based on the login type stored in
 * SharedPreferences under the key loginsign. Every entry point first stores the caller's
 * DialogInterface and FragmentManager on one shared instance, so dialogs and later callbacks use
 * whatever the most recent caller passed. When the stored type is missing or empty, every entry
 * point opens LoginDialog. When it is google or facebook, the current user is usually returned
 * straight away. Any other stored value is treated as a guest account and gets a confirmation or
 * binding dialog. setParms records the type after a login succeeds.
 */
package com.galtetec.loginsdk.loginutils;

import android.app.FragmentManager;
import android.widget.Toast;

import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.utils.SharedPreferencesUtils;
import com.galtetec.loginsdk.R;
import com.galtetec.loginsdk.callback.DialogCancelInterface;
import com.galtetec.loginsdk.callback.DialogInterface;
import com.galtetec.loginsdk.callback.LoginInterfaceJson;
import com.galtetec.loginsdk.dialog.BingDialog;
import com.galtetec.loginsdk.dialog.GuestDialog;
import com.galtetec.loginsdk.dialog.LoginDialog;
import com.galtetec.loginsdk.dialog.LoginWayDialog;

public class LoginDialogInit {

    /**
     * Values stored under the loginsign key; comparisons are case-sensitive, so LoginManger writes
     * these same lowercase strings.
     */
    public static final String google = "google";
    public static final String facebook = "facebook";
    public static final String loginsign = "loginsign";
    public static final String guest = "guest";


    private static LoginDialogInit loginDialogInit;
    private FragmentManager onFragmentManager;
    private DialogInterface onDialogInterface;
    /**
     * Read only by getUser to decide whether to show the switch toast; onLoginDialog clears it,
     * onBindingDialog sets it, and the other entry points leave the last value in place.
     */
    private boolean isBinding = false;

    private DialogCancelInterface dialogCancelInterface;

    /**
     * Never returns null: when nothing is set, including after setting null, a no-op cancel
     * handler is created and kept.
     */
    public DialogCancelInterface getDialogCancelInterface() {
        if (dialogCancelInterface==null){
            dialogCancelInterface=new DialogCancelInterface() {
                @Override
                public void cancel() {

                }
            };

        }
        return dialogCancelInterface;
    }

    public LoginDialogInit setDialogCancelInterface(DialogCancelInterface dialogCancelInterface) {
        this.dialogCancelInterface = dialogCancelInterface;
        return  this;
    }

    public static LoginDialogInit getInstance() {
        if (loginDialogInit == null) {
            loginDialogInit = new LoginDialogInit();
        }
        return loginDialogInit;
    }


    /**
     * 登录
     *
     * @param dialogInterface    返回账号信息
     */
    public LoginDialogInit onLoginDialog(DialogInterface dialogInterface, FragmentManager fragmentManager) {
        this.onDialogInterface = dialogInterface;
        this.onFragmentManager = fragmentManager;
        // Cleared so that getUser, reached through loginSign, skips the switch toast for a plain
        // login.
        isBinding = false;
        loginSign();
        return this;
    }

    public LoginDialogInit onSwitchDialog(DialogInterface dialogInterface, FragmentManager fragmentManager) {
        this.onDialogInterface = dialogInterface;
        this.onFragmentManager = fragmentManager;
        isSwitch();
        return this;
    }

    public LoginDialogInit onBindingDialog(DialogInterface dialogInterface, FragmentManager fragmentManager) {
        this.onDialogInterface = dialogInterface;
        this.onFragmentManager = fragmentManager;
        isBinding = true;
        bingDialog(dialogInterface, fragmentManager);
        return this;
    }

    public LoginDialogInit onDeleDialog(DialogInterface dialogInterface, FragmentManager fragmentManager) {
        this.onDialogInterface = dialogInterface;
        this.onFragmentManager = fragmentManager;
        deleDialog(dialogInterface, fragmentManager);
        return this;
    }

    public void loginSign() {
        // nul is the default when the key is absent; both it and an empty string mean no recorded
        // login.
        Object loginTyp = SharedPreferencesUtils.getParam(GameConfig.getActivity(), "loginsign", "nul");
        String sign = loginTyp.toString();
        if (sign.equals("nul")||sign.equals("")) {
            startLogin();
        } else {
            getUser(sign);
        }
    }

    private void startLogin(){
        LoginDialog loginDialog = new LoginDialog(onFragmentManager, onDialogInterface);
        loginDialog.show(onFragmentManager, "loginDialog"); //显示登陆弹窗
    }

    public void getUser(String sign) {
        String user = LoginUtils.getInstance().getUser();
        // A recorded type without a current user still falls back to the full login dialog.
        if (user == null) {
            startLogin();
        } else if (sign.equals(google) || sign.equals(facebook)) { //谷歌登录，脸书登录直接返回ID，游客登录要进行二次确认
            onDialogInterface.onfull(user);
            if (isBinding){
                Toast.makeText(GameConfig.getActivity(), R.string.switch_message, Toast.LENGTH_LONG).show();
            }
        } else {
            // Covers guest and any unrecognized stored value; these get the guest confirmation
            // dialog instead of an immediate answer.
            guestLogin();
        }
    }

    /**
     * Trace: stored facebook leads to firebaseSignOut, then onfull with "Login out"; stored guest
     * opens GuestDialog with both flags true.
     */
    private void isSwitch() {
        String sign = SharedPreferencesUtils.getParam(GameConfig.getActivity(), "loginsign", "nul").toString();
        if (sign.equals("nul")||sign.equals("")) {
            startLogin();
        } else {
            confirmSwitche(sign);
        }
    }

    private void onSwitchLogin() {
        LoginUtils.getInstance().firebaseSignOut();
        onDialogInterface.onfull("Login out");
    }

    private void confirmSwitche(String loginType) {
        if (loginType.equals(google) || loginType.equals(facebook)) {
            onSwitchLogin();
        } else {
            GuestDialog viewDialog = new GuestDialog(onFragmentManager, onDialogInterface, true, true);
            viewDialog.show(onFragmentManager, "guest");
        }

    }

    private void guestLogin() {
        GuestDialog viewDialog = new GuestDialog(onFragmentManager, onDialogInterface);
        viewDialog.show(onFragmentManager, "guest");
    }


    /**
     * Called by onBindingDialog after it set the fields; setting them again here also makes direct
     * calls work. A linked google or facebook account returns the user, while a guest gets
     * BingDialog to attach a provider.
     */
    public void bingDialog(DialogInterface dialogInterface, FragmentManager fragmentManager) {
        this.onDialogInterface = dialogInterface;
        this.onFragmentManager = fragmentManager;
        Object loginTyp = SharedPreferencesUtils.getParam(GameConfig.getActivity(), "loginsign", "nul");
        String sign = loginTyp.toString();
        if (sign.equals("nul")||sign.equals("")) {
            startLogin();
        } else {
            if (sign.equals(google) || sign.equals(facebook)) {
                String user = LoginUtils.getInstance().getUser();
                onDialogInterface.onfull(user);
            } else {
                BingDialog loginBuildDialog = new BingDialog(onFragmentManager, onDialogInterface);
                loginBuildDialog.show(onFragmentManager, "bingUtils");
            }
        }

    }


    /**
     * Dialog-free guest path: signs in anonymously only when the stored type or the current user
     * is missing or empty, and records guest only after success; otherwise the existing user is
     * returned whatever its type.
     */
    public void guestLoginExcuse( DialogInterface dialogInterface) {
        String sign = SharedPreferencesUtils.getParam(GameConfig.getActivity(), "loginsign", "nul").toString();
        String user = LoginUtils.getInstance().getUser();
        if (sign.equals("nul")||sign.equals("")||user==null||user.equals("")) {
            LoginUtils.getInstance().signInAnonymously(new LoginInterfaceJson() {
                @Override
                public void onError(String info) {
                    dialogInterface.onError(info);
                }

                @Override
                public void onfull(String info) {
                    setParms(guest);   //记录登录方式
                    dialogInterface.onfull(info);
                }
            });
        }else{
            dialogInterface.onfull(user);
        }

    }

    /**
     * Needs both a stored type and a current user before showing LoginWayDialog; if either is
     * missing, the login dialog opens instead.
     */
    public void deleDialog(DialogInterface dialogInterface, FragmentManager fragmentManager) {
        this.onDialogInterface = dialogInterface;
        this.onFragmentManager = fragmentManager;
        Object loginTyp = SharedPreferencesUtils.getParam(GameConfig.getActivity(), "loginsign", "nul");
        String sign = loginTyp.toString();
        if (sign.equals("nul")||sign.equals("")) {
            startLogin();
        } else {
            String user = LoginUtils.getInstance().getUser();
            if (user==null){
                startLogin();
            }else{
                LoginWayDialog loginWayDialog = new LoginWayDialog(onFragmentManager, onDialogInterface);
                loginWayDialog.show(onFragmentManager, "");
            }

        }
    }

    /**
     * Writes under loginsign, the same key the readers in this class pass as a literal.
     */
    public void setParms(String type) {
        SharedPreferencesUtils.setParam(GameConfig.getActivity(), loginsign, type);
    }

}
