// Stand-in for Firebase Auth's exception for an operation that needs a recent sign-in.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthRecentLoginRequiredException extends FirebaseException {
    public FirebaseAuthRecentLoginRequiredException(String message) {
        super(message);
    }
}
