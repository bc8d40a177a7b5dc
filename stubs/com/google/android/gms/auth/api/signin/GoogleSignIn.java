// Stand-in for Google Sign-In: reads the picker's answer and remembers the account it signed in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    /**
     * Kept only in memory, so it is gone when the process ends, whereas Google Sign-In remembers
     * the signed-in account across app restarts.
     */
    static GoogleSignInAccount signedIn;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException("Sign-in was cancelled"));
        }
        String account = data.getStringExtra(GoogleSignInClient.EXTRA_ACCOUNT);
        if (account == null) {
            return Tasks.forException(new ApiException("No Google account on this device"));
        }
        signedIn = new GoogleSignInAccount(data.getStringExtra(GoogleSignInClient.EXTRA_ID_TOKEN));
        return Tasks.forResult(signedIn);
    }
}
