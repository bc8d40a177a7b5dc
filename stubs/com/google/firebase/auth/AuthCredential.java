// Stand-in for Firebase Auth's credential: a provider and the provider account it proves, or none
// when it proves nothing (an empty token, a wrong SMS code).
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class AuthCredential {
    final String provider;
    final String account;

    AuthCredential(String provider, String account) {
        this.provider = provider;
        this.account = account;
    }

    /** The stand-ins' provider tokens name their account after the last ':'. */
    static AuthCredential fromToken(String provider, String token) {
        String account = token == null ? "" : token.substring(token.lastIndexOf(':') + 1);
        return new AuthCredential(provider, account.isEmpty() ? null : account);
    }

    FirebaseException invalid() {
        return new FirebaseException("The " + provider + " credential is invalid");
    }
}
