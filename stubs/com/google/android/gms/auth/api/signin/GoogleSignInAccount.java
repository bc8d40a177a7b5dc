// Stand-in for Google Sign-In's account: what the picker answered.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String idToken;

    GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    /** Only set when the options asked for an id token. */
    public String getIdToken() {
        return idToken;
    }
}
