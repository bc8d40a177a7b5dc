// Stand-in for Firebase Auth's Facebook provider.
package com.google.firebase.auth;

public class FacebookAuthProvider {
    public static AuthCredential getCredential(String accessToken) {
        return AuthCredential.fromToken("facebook.com", accessToken);
    }
}
