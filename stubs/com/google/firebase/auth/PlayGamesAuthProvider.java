// Stand-in for Firebase Auth's Play Games provider.
package com.google.firebase.auth;

public class PlayGamesAuthProvider {
    public static AuthCredential getCredential(String serverAuthCode) {
        return AuthCredential.fromToken("playgames.google.com", serverAuthCode);
    }
}
