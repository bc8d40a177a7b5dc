// Stand-in for the Facebook login button: registers its callback with the login manager.
package com.facebook.login.widget;

import android.content.Context;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.List;

/**
 * Unlike the Facebook SDK's button, a click here starts no login, and the permissions set are
 * never passed on.
 */
public class LoginButton extends Button {
    private List<String> permissions;

    public LoginButton(Context context) {
        super(context);
    }

    public void setReadPermissions(String... permissions) {
        this.permissions = Arrays.asList(permissions);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }
}
