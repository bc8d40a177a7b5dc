// Stand-in for Facebook login. The login screen is started for a result: its intent carries what
// it answers, a token "fb:<account>" for the device's first account of type "com.facebook"; the
// host gives that intent back as data with RESULT_OK, or RESULT_CANCELED when the user backs out.
package com.facebook.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    private static final int REQUEST_CODE = 7301;
    private static final String EXTRA_TOKEN = "token";
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.stand_in.LOGIN");
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        Account[] accounts = AccountManager.get(activity).getAccountsByType("com.facebook");
        if (accounts.length > 0) {
            intent.putExtra(EXTRA_TOKEN, "fb:" + accounts[0].name);
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** Login screen results reaching the callback manager go to the callback. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
            } else if (token == null) {
                callback.onError(new FacebookException("No Facebook account on this device"));
            } else {
                callback.onSuccess(new LoginResult(new AccessToken(token)));
            }
        });
    }

    /** This stand-in keeps no Facebook session, so there is nothing to end. */
    public void logOut() {
    }
}
