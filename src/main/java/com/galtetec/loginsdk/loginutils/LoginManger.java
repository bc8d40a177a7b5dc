/*
 * Runs login and account binding without dialogs and reports to a LoginMangerInterface with a
 * numeric error code. Each login entry goes through login, which returns the current user if a
 * type is stored and a user exists, and otherwise starts the requested provider through
 * LoginUtils. Binding first obtains a provider token, then has LoginUtils bind it, and only after
 * that records the new type. A successful login or bind writes a lowercase type under the
 * loginsign key that LoginDialogInit reads.
 */
package com.galtetec.loginsdk.loginutils;

import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.utils.SharedPreferencesUtils;
import com.galtetec.interactivesdk.utils.Utils;
import com.galtetec.loginsdk.callback.LoginInterfaceJson;
import com.galtetec.loginsdk.callback.LoginMangerInterface;
import com.galtetec.loginsdk.callback.OnBindLoginInterface;

public class LoginManger {
    private static LoginManger loginManger;

    public static LoginManger getInstance() {
        if (loginManger == null) {
            loginManger = new LoginManger();
        }
        return loginManger;
    }


    /**
     * The type strings passed here are the case labels in loginType and bing, not the lowercase
     * values that get stored.
     */
    public void guestLoginExcuse(LoginMangerInterface loginCallback) {
        login("guest", loginCallback);
    }

    public void googleLoginExcuse(LoginMangerInterface messageCallback) {
        login("Google", messageCallback);
    }

    public void facebookLoginExcuse(LoginMangerInterface loginCallback) {
        login("Facebook", loginCallback);
    }

    public void googleBing(LoginMangerInterface loginCallback) {
        bing("Google", loginCallback);
    }

    public void facebookBing(LoginMangerInterface loginCallback) {
        bing("Facebook", loginCallback);
    }


    private void login(String type, LoginMangerInterface loginCallback) {
        String sign = SharedPreferencesUtils.getParam(GameConfig.getActivity(), "loginsign", "nul").toString();
        String user = LoginUtils.getInstance().getUser();
        // An existing session wins over the requested provider: with guest stored and a user
        // present, googleLoginExcuse returns the guest user without starting Google sign-in.
        if (sign.equals("nul") || sign.equals("") || user == null || user.equals("")) {
            loginType(type, loginCallback);
        } else {
            loginCallback.onfull(user);
        }
    }

    /**
     * Error code 1 marks a failed provider or anonymous sign-in; 2 marks a failed bind after the
     * provider step succeeded.
     */
    private final int LOGINERROR = 1;
    private final int LOGINERROR2 = 2;

    /**
     * A type matching no case does nothing and never calls back; the guest case has no break but
     * is the last one.
     */
    private void loginType(String type, LoginMangerInterface loginMangerInterface) {
        switch (type) {
            case "Facebook":
                LoginUtils.getInstance().facebookBt(new LoginInterfaceJson() {
                    @Override
                    public void onError(String err) {
                        loginMangerInterface.onError(LOGINERROR, err);
                    }

                    @Override
                    public void onfull(String info) {
                        setParms("facebook");
                        loginMangerInterface.onfull(info);
                    }
                });
                break;
            case "Google":
                LoginUtils.getInstance().googleLogin(new LoginInterfaceJson() {
                    @Override
                    public void onError(String info) {
                        loginMangerInterface.onError(LOGINERROR, info);
                    }

                    @Override
                    public void onfull(String info) {
                        setParms("google");
                        loginMangerInterface.onfull(info);
                    }
                });
                break;
            case "guest": {
                LoginUtils.getInstance().signInAnonymously(new LoginInterfaceJson() {
                    @Override
                    public void onError(String info) {
                        loginMangerInterface.onError(LOGINERROR, info);
                    }

                    @Override
                    public void onfull(String info) {
                        setParms("guest");
                        loginMangerInterface.onfull(info);
                    }
                });

            }
        }
    }

    /**
     * Any type other than Facebook takes the Google branch.
     */
    private void bing(String type, LoginMangerInterface loginMangerInterface) {
        if (type.equals("Facebook")) {
            LoginUtils.getInstance().bingFacebook(new LoginInterfaceJson() {
                @Override
                public void onError(String info) {
                    loginMangerInterface.onError(LOGINERROR, info);
                }

                @Override
                public void onfull(String info) {
                    bingLogin("Facebook", info, loginMangerInterface);
                }
            });
        } else {
            LoginUtils.getInstance().bingGoogle(new LoginInterfaceJson() {
                @Override
                public void onError(String info) {
                    loginMangerInterface.onError(LOGINERROR, info);
                }

                @Override
                public void onfull(String info) {
                    bingLogin("Google", info, loginMangerInterface);
                }
            });
        }


    }

    private void bingLogin(String type, String authToken, LoginMangerInterface loginMangerInterface) {
        Utils.log("开始绑定");
        // authToken is the info string from the provider step; the stored type changes only after
        // the bind succeeds, so a failed bind leaves the previous type, such as guest, in place.
        LoginUtils.getInstance().bindLogin(type, authToken, new OnBindLoginInterface() {
            @Override
            public void onError(String info) {
                loginMangerInterface.onError(LOGINERROR2, info);
            }

            @Override
            public void onfull(String info) {
                if (type.equals("Facebook")) {
                    setParms("facebook");
                } else {
                    setParms("google");
                }

                loginMangerInterface.onfull(info);
            }
        });
    }

    /**
     * Same key as LoginDialogInit.setParms, taken from its loginsign constant.
     */
    private void setParms(String type) {
        SharedPreferencesUtils.setParam(GameConfig.getActivity(), LoginDialogInit.loginsign, type);
    }


}
