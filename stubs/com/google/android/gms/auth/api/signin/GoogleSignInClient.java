// Stand-in for Google Sign-In's client. The picker is a screen started for a result: its intent
// carries what the picker answers, the device's first Google account (and, when asked for, an id
// token "<server client id>:<account>"); the host gives that intent back as data with RESULT_OK,
// or no data when the user backs out.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    static final String ACTION_PICK = "com.google.android.gms.auth.stand_in.PICK_ACCOUNT";
    static final String EXTRA_ACCOUNT = "account";
    static final String EXTRA_ID_TOKEN = "id_token";

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_PICK);
        Account[] accounts = AccountManager.get(activity).getAccountsByType("com.google");
        if (accounts.length > 0) {
            intent.putExtra(EXTRA_ACCOUNT, accounts[0].name);
            if (options.idTokenClientId != null) {
                intent.putExtra(EXTRA_ID_TOKEN, options.idTokenClientId + ":" + accounts[0].name);
            }
        }
        return intent;
    }

    /** The account signed in through the picker, until signOut. */
    public Task<GoogleSignInAccount> silentSignIn() {
        if (GoogleSignIn.signedIn == null) {
            return Tasks.forException(new ApiException("Sign-in required"));
        }
        return Tasks.forResult(GoogleSignIn.signedIn);
    }

    public Task<Void> signOut() {
        GoogleSignIn.signedIn = null;
        return Tasks.forResult(null);
    }
}
